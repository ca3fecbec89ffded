/*
 * Robolectric tests for how MazImageView loads images and builds request options, and for
 * BlurTransformation. Each test gets a fresh MainActivity showing the view at 40 by 40. The
 * callbacks record each outcome in events: the drawable on success, and on failure the exception,
 * or the string "failed" when the exception is null. Loads finish asynchronously, so tests poll
 * with waitFor. Glide is torn down after each test so its singleton state does not carry over.
 */
package com.torritra.customLayouts.image

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.customviews.image.BlurTransformation
import core2.maz.com.core2.waitFor

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class MazImageViewTest {
    /**
     * setup() drives the activity through create, start and resume, so it counts as live for Glide
     * until it is finished.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val view = MazImageView(activity).also {
        // Gives the view definite dimensions to load into.
        it.layoutParams = ViewGroup.LayoutParams(40, 40)
        activity.setContentView(it)
    }
    private val events = mutableListOf<Any?>()
    private val callbacks = object : ImageLoaderCallbacks {
        override fun onSuccess(drawable: Drawable?) { events.add(drawable) }
        // A null exception is stored as "failed", so the list still records that a failure
        // happened.
        override fun onFailed(exception: GlideException?) { events.add(exception ?: "failed") }
    }

    @After
    fun tearDown() = Glide.tearDown()

    /**
     * Writes a real 20x10 PNG with Java's ImageIO; each call makes a new temp file.
     */
    private fun imageFile() = File.createTempFile("img", ".png").also {
        ImageIO.write(BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", it)
    }

    @Test
    fun loadsAFileAndAPathAndShowsTheErrorForAMissingOne() {
        val file = imageFile()
        // Loads by File without callbacks, so the test waits for the drawable itself.
        view.loadImage(file, ImageOptions(TransformImage.CENTER_CROP))
        waitFor { view.drawable != null }

        // Loads the same image by path string, this time with callbacks; events[0] should then be
        // the loaded drawable.
        view.loadImage(file.path, ImageOptions(TransformImage.FIT_CENTER), callbacks)
        waitFor { events.isNotEmpty() }
        assertTrue(events[0] is Drawable)
        assertNotNull(view.drawable)

        events.clear()
        val error = ColorDrawable(Color.RED)
        // A path in the same folder that does not exist, with an error drawable set. The failure
        // callback should get a GlideException, and the view should show that exact error
        // drawable.
        view.loadImage(File(file.parent, "missing.png").path, ImageOptions(TransformImage.FIT_CENTER).apply { errorPlaceHolder = error }, callbacks)
        waitFor { events.isNotEmpty() }
        assertTrue(events[0] is GlideException)
        assertSame(error, view.drawable)
    }

    @Test
    fun finishingActivityStartsNoLoad() {
        // A finishing activity is rejected by isValidContextForGlide, so loadImage must do
        // nothing.
        activity.finish()
        assertFalse(view.isValidContextForGlide(activity))
        view.loadImage(imageFile().path, callbacks)
        // No waitFor condition can prove that nothing happens. Instead the main looper is idled 20
        // times with 10 ms sleeps, and then the test checks that no callback and no drawable
        // arrived.
        repeat(20) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertTrue(events.isEmpty())
        assertNull(view.drawable)
    }

    @Test
    fun requestOptionsApplyEachSetField() {
        // Both drawable and integer placeholders are given; the asserts below expect the integer
        // ids to be kept and the drawables cleared.
        val drawables = ImageOptions(ColorDrawable(Color.BLUE), TransformImage.FIT_CENTER, ColorDrawable(Color.GREEN)).apply {
            placeHolderInt = 11
            errorPlaceHolderInt = 12
        }
        val ints = view.buildRequestOption(drawables)
        assertEquals(11, ints.placeholderId)
        assertNull(ints.placeholderDrawable)
        assertEquals(12, ints.errorId)
        assertNull(ints.errorPlaceholder)

        // CacheStrategy.SOURCE should map to Glide's DiskCacheStrategy.DATA, and Dimensions should
        // become the override size of 200 by 100.
        val set = view.buildRequestOption(ImageOptions(CacheStrategy.SOURCE, TransformImage.CENTER_INSIDE, Dimensions(200, 100))
                .apply { priority = Priority.HIGH })
        assertEquals(DiskCacheStrategy.DATA, set.diskCacheStrategy)
        assertEquals(Priority.HIGH, set.priority)
        assertEquals(200, set.overrideWidth)
        assertEquals(100, set.overrideHeight)
        // Unset fields leave Glide's defaults: NORMAL priority and AUTOMATIC disk caching.
        val unset = view.buildRequestOption(ImageOptions(TransformImage.FIT_CENTER))
        assertEquals(Priority.NORMAL, unset.priority)
        assertEquals(DiskCacheStrategy.AUTOMATIC, unset.diskCacheStrategy)

        // Radius for the rounded crop, expected back as RoundedCorners(33).
        view.roundedRadius = 33
        // Glide transformations compare by type and parameters, so fresh instances can be matched
        // with assertEquals.
        val expected = mapOf(TransformImage.CENTER_CROP to CenterCrop(), TransformImage.CENTER_INSIDE to CenterInside(),
                TransformImage.FIT_CENTER to FitCenter(), TransformImage.OPTIONAL_FIT_CENTER to FitCenter(),
                TransformImage.BLUR to BlurTransformation(5, 2),
                TransformImage.CENTER_CROP_ROUNDED to MultiTransformation(CenterCrop(), RoundedCorners(33)))
        for ((transform, transformation) in expected) {
            val options = view.buildRequestOption(ImageOptions(transform))
            // Checks the transformation registered for Bitmap; the enum name labels any failure.
            assertEquals(transform.name, transformation, options.transformations[Bitmap::class.java])
            // Only OPTIONAL_FIT_CENTER is expected to leave the transformation optional; every
            // other type must require it.
            assertEquals(transform.name, transform != TransformImage.OPTIONAL_FIT_CENTER, options.isTransformationRequired)
        }
    }

    @Test
    fun blurTurnsASharpEdgeIntoAGradientAndKeepsTheSize() {
        val bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        // Left half black and right half white, so the edge lies between x=19 and x=20.
        for (x in 0 until 40) for (y in 0 until 20) bitmap.setPixel(x, y, if (x < 20) Color.BLACK else Color.WHITE)
        val pool = Glide.get(activity).bitmapPool
        // BitmapTransformation's public transform takes the pool from Glide and calls the
        // overridden transform, then wraps the result as a Resource.
        val out = BlurTransformation(5, 2).transform(activity, BitmapResource.obtain(bitmap, pool)!!, 40, 20).get()
        assertEquals(40, out.width)
        assertEquals(20, out.height)
        // Trace: sampling 2 shrinks the image to 20x10 with the edge between small x=9 and x=10.
        // With radius 5, small x=9 averages 11 pixels, 5 of them white, giving about 255*5/11 =
        // 115. Scaling back puts x=19 near that value.
        val edge = Color.red(out.getPixel(19, 10))
        assertTrue("edge $edge", edge in 30..225)
        // Far from the edge each window holds one colour: small x=0 averages pixels 0..5, all
        // black, and small x=19 averages pixels 14..19, all white, so the ends stay at 0 and 255.
        assertEquals(0, Color.red(out.getPixel(0, 10)))
        assertEquals(255, Color.red(out.getPixel(39, 10)))
    }
}
