/*
 * Extends ImageView with loadImage overloads that fetch a URL string or File through Glide
 * straight into this view with a cross-fade. Every overload first passes the view's context to
 * isValidContextForGlide and silently does nothing when it fails. Overloads taking ImageOptions
 * convert them with buildRequestOption. Overloads taking ImageLoaderCallbacks forward Glide's
 * success or failure to them. roundedRadius is read while options are built, so it must be set
 * before the load call to affect CENTER_CROP_ROUNDED.
 */
package com.torritra.customLayouts.image

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import core2.maz.com.core2.utills.customviews.image.BlurTransformation

import java.io.File

open class MazImageView : ImageView {

    private val DEFAULT_RADIUS = 20
    /**
     * Corner radius in pixels, as RoundedCorners takes it; used only for CENTER_CROP_ROUNDED,
     * default 20.
     */
    var roundedRadius = DEFAULT_RADIUS

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    /**
     * Cancels any pending Glide request for this view and releases the image it holds.
     */
    fun clear() {
        Glide.with(this).clear(this)
    }

    /**
     * A null url starts no request, so the view keeps whatever it showed before.
     */
    fun loadImage(url: String?) {
        if (url != null) {
            if (isValidContextForGlide(context)) {
                val requestBuilder = Glide.with(context).load(url)
                requestBuilder
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(this)
            }
        }
    }


    fun loadImage(url: String?, imageOptions: ImageOptions) {
        if (url != null) {
            if (isValidContextForGlide(context)) {
                val requestBuilder = Glide.with(context).load(url)
                // The return value of apply is dropped; this relies on the RequestBuilder being
                // changed in place.
                requestBuilder.apply(buildRequestOption(imageOptions))
                requestBuilder
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(this)
            }
        }
    }

    /**
     * The File is non-null, so unlike the String overloads no null check is needed.
     */
    fun loadImage(url: File, imageOptions: ImageOptions) {
        if (isValidContextForGlide(context)) {
            val requestBuilder = Glide.with(context).load(url)
            requestBuilder.apply(buildRequestOption(imageOptions))
            requestBuilder
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(this)
        }
    }

    fun loadImage(url: String, imageLoaderCallbacks: ImageLoaderCallbacks) {
        if (isValidContextForGlide(context)) {
            Glide.with(context)
                    .load(url)
                    .listener(object : RequestListener<Drawable?> {
                        // Returning false lets Glide go on with its normal failure handling, such
                        // as showing an error image, after the callback runs.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                            imageLoaderCallbacks.onFailed(e)
                            return false
                        }

                        // Returning false means Glide still sets the drawable into this view with
                        // the cross-fade; the callback only observes.
                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            imageLoaderCallbacks.onSuccess(resource)
                            return false
                        }
                    }).transition(DrawableTransitionOptions.withCrossFade()).into(this)

        }
    }

    fun loadImage(url: String, imageOptions: ImageOptions, imageLoaderCallbacks: ImageLoaderCallbacks) {
        if (isValidContextForGlide(context)) {
            val requestBuilder = Glide.with(context).load(url)
            // The listener is attached after the options, on the same builder that is then loaded
            // into the view.
            requestBuilder.apply(buildRequestOption(imageOptions)).listener(object : RequestListener<Drawable?> {

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    imageLoaderCallbacks.onSuccess(resource)
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                    imageLoaderCallbacks.onFailed(e)
                    return false
                }

            })
            requestBuilder
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(this)
        }
    }

    /**
     * Glide refuses loads for a destroyed Activity, so such contexts and finishing ones are
     * rejected. Only a direct Activity instance is checked; any other non-null context, including
     * a wrapper around an Activity, is accepted.
     */
    fun isValidContextForGlide(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        if (context is Activity) {
            return !(context.isDestroyed || context.isFinishing)
        }
        return true
    }

    /**
     * Settings are applied in a fixed order, and later calls win. For example, with both
     * placeHolder and placeHolderInt set, the resource id is applied second.
     */
    fun buildRequestOption(imageOptions: ImageOptions): RequestOptions {
        val options = RequestOptions()
        imageOptions.placeHolder?.let {
            options.placeholder(it)
        }
        imageOptions.errorPlaceHolder?.let {
            options.error(it)
        }
        imageOptions.placeHolderInt?.let { res ->
            options.placeholder(res)
        }
        imageOptions.priority?.let { p ->
            options.priority(p)
        }
        // Only SOURCE is mapped, to Glide's DATA strategy, which caches the original fetched data;
        // otherwise Glide's default strategy stays.
        imageOptions.diskStrategy?.let { strategy ->
            when (strategy) {
                CacheStrategy.SOURCE -> options.diskCacheStrategy(DiskCacheStrategy.DATA)
            }
        }

        // transform holds one value, so at most one of these branches runs.
        if (imageOptions.transform == TransformImage.CENTER_CROP) {
            options.centerCrop()
        }

        if (imageOptions.transform == TransformImage.CENTER_CROP_ROUNDED) {
            // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
            // image.
            options.transforms(CenterCrop(), RoundedCorners(roundedRadius))
        }

        if (imageOptions.transform == TransformImage.OPTIONAL_FIT_CENTER) {
            options.optionalFitCenter()
        }

        if (imageOptions.transform == TransformImage.BLUR) {
            options.transform(BlurTransformation(5, 2))
        }

        if (imageOptions.transform == TransformImage.CENTER_INSIDE) {
            options.centerInside()
        }

        if (imageOptions.transform == TransformImage.FIT_CENTER) {
            options.fitCenter()
        }
        // Forces the decoded size to these pixel values instead of the view's measured size.
        imageOptions.dimensions?.let { dimens ->
            options.override(dimens.width, dimens.height)
        }
        // Applied last, after the Drawable error image.
        imageOptions.errorPlaceHolderInt?.let { res ->
            options.error(res)
        }

        return options
    }
}
