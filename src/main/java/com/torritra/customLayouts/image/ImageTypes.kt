package com.torritra.customLayouts.image

/**
 * OPTIONAL_FIT_CENTER is the only one applied as an optional transformation.
 */
enum class TransformImage { CENTER_CROP, CENTER_CROP_ROUNDED, OPTIONAL_FIT_CENTER, BLUR, CENTER_INSIDE, FIT_CENTER }

/** SOURCE caches the original fetched data. */
enum class CacheStrategy { SOURCE }

/** Pixel size to decode at, instead of the view's size. */
data class Dimensions(val width: Int, val height: Int)
