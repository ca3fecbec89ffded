/*
 * Carries the per-request settings that MazImageView.buildRequestOption turns into Glide
 * RequestOptions: placeholders, error images, disk cache strategy, target size, priority and the
 * required transform. Only transform is a primary-constructor property, so it alone takes part in
 * the generated equals, hashCode, copy and toString. Each secondary constructor fills a different
 * subset of the mutable fields, and any field can also be assigned afterwards; fields left unset
 * stay null and are skipped when the options are built.
 */
package com.torritra.customLayouts.image

import android.graphics.drawable.Drawable

import com.bumptech.glide.Priority

data class ImageOptions(var transform: TransformImage) {

    /**
     * Drawable and resource-id forms exist side by side; buildRequestOption applies placeHolder
     * before placeHolderInt, so when both are set the Int one is applied last.
     */
    var placeHolder: Drawable? = null
    var placeHolderInt: Int? = null
    /**
     * Likewise errorPlaceHolder is applied early and errorPlaceHolderInt at the very end of
     * buildRequestOption.
     */
    var errorPlaceHolder: Drawable? = null
    var errorPlaceHolderInt: Int? = null
    var diskStrategy: CacheStrategy? = null
    var dimensions: Dimensions? = null
    var priority: Priority? = null

    constructor(placeHolder: Drawable? = null, transform: TransformImage, errorPlaceHolderInt: Int? = null) : this(transform) {
        this.placeHolder = placeHolder
        this.errorPlaceHolderInt = errorPlaceHolderInt
    }

    constructor(placeHolder: Drawable? = null, transform: TransformImage, errorPlaceHolder: Drawable? = null) : this(transform) {
        this.placeHolder = placeHolder
        this.errorPlaceHolder = errorPlaceHolder
    }

    constructor(priority: Priority?, transform: TransformImage) : this(transform) {
        this.priority = priority
    }

    /**
     * Both Int arguments are resource ids and go into the Int fields, not the Drawable ones.
     */
    constructor(placeHolder: Int? = null, transform: TransformImage, errorPlaceHolder: Int? = null) : this(transform) {
        this.placeHolderInt = placeHolder
        this.errorPlaceHolderInt = errorPlaceHolder
    }

    constructor(diskStrategy: CacheStrategy?, transform: TransformImage) : this(transform) {
        this.diskStrategy = diskStrategy
    }

    /**
     * The Int argument is stored as errorPlaceHolderInt, the resource-id error image.
     */
    constructor(diskStrategy: CacheStrategy?, transform: TransformImage, errorPlaceHolder: Int? = null) : this(transform) {
        this.diskStrategy = diskStrategy
        this.errorPlaceHolderInt = errorPlaceHolder
    }

    constructor(diskStrategy: CacheStrategy?, transform: TransformImage, dimensions: Dimensions?) : this(transform) {
        this.diskStrategy = diskStrategy
        this.dimensions = dimensions
    }

}
