/*
 * Receives the outcome of an image load: the drawable, or the Glide exception on failure.
 */
package com.torritra.customLayouts.image

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.engine.GlideException

interface ImageLoaderCallbacks {
    fun onSuccess(drawable: Drawable?)
    fun onFailed(exception: GlideException?)
}
