/*
 * Top-level loader and content views shared by WebFragment's web clients.
 */
@file:JvmName("WebFragmentKt")

package core2.maz.com.core2.ui.login

import android.widget.LinearLayout

import com.facebook.shimmer.ShimmerFrameLayout

var loadingContainer: ShimmerFrameLayout? = null
lateinit var mContentView: LinearLayout
