/*
 * Blurs a bitmap for Glide cheaply by working on a downscaled copy. The image is shrunk by the
 * sampling factor, box-blurred along rows and then columns in one int pixel array, and scaled back
 * to the input size. Glide compares transformations with equals and hashCode and keys its disk
 * cache with updateDiskCacheKey, so all three take radius and sampling into account.
 */
package core2.maz.com.core2.utills.customviews.image

import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * Scales the bitmap down by sampling, box-blurs it with radius, and scales it back to its size.
 */
class BlurTransformation(private val radius: Int, private val sampling: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Integer division, floored at 1 so tiny images keep a pixel, e.g. 40x20 with sampling 2
        // gives 20x10.
        val width = maxOf(1, toTransform.width / sampling)
        val height = maxOf(1, toTransform.height / sampling)
        val small = Bitmap.createScaledBitmap(toTransform, width, height, true)
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        // The first pass runs along rows (step 1, next row width away). The second runs along
        // columns (step width, next column 1 away). Together they give a box blur over a square of
        // side 2*radius+1.
        blur(pixels, width, height, 1, width)
        blur(pixels, height, width, width, 1)
        // Taken from Glide's pool; setPixels overwrites all of it.
        val blurred = pool.get(width, height, Bitmap.Config.ARGB_8888)
        blurred.setPixels(pixels, 0, width, 0, 0, width, height)
        // The output has the input's size, not outWidth by outHeight.
        return Bitmap.createScaledBitmap(blurred, toTransform.width, toTransform.height, true)
    }

    /** One pass of a box blur over each line: step moves along a line, lineStep between lines. */
    private fun blur(pixels: IntArray, length: Int, lines: Int, step: Int, lineStep: Int) {
        // Holds a copy of the current line, so the sums read unblurred values while results are
        // written back into pixels.
        val line = IntArray(length)
        for (l in 0 until lines) {
            val start = l * lineStep
            for (i in 0 until length) line[i] = pixels[start + i * step]
            for (i in 0 until length) {
                // The window is clipped at the ends, and n counts only the pixels inside it, e.g.
                // radius 5 at i=0 averages 6 pixels.
                val from = maxOf(0, i - radius)
                val to = minOf(length - 1, i + radius)
                var a = 0; var r = 0; var g = 0; var b = 0
                for (j in from..to) {
                    val c = line[j]
                    // ushr keeps alpha unsigned; shr plus the 0xFF mask extracts each of the other
                    // channels.
                    a += c ushr 24; r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF
                }
                val n = to - from + 1
                // Each channel average truncates, e.g. 255+255+0 over 3 gives 170.
                pixels[start + i * step] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key text is ID followed by radius and sampling, e.g. radius 5 and sampling 2 append
        // "52".
        messageDigest.update("$ID$radius$sampling".toByteArray(CHARSET))
    }

    override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius && other.sampling == sampling

    /**
     * Uses the same two fields that equals compares, so equal objects hash alike.
     */
    override fun hashCode() = ID.hashCode() + radius * 1000 + sampling * 10

    companion object {
        private const val ID = "core2.maz.com.core2.utills.customviews.image.BlurTransformation"
    }
}
