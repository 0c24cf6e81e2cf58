/*
 * Extensions for views: loading an image into an ImageView through Glide with a placeholder and an
 * optional cross-fade, and rounding a view's corners by installing an outline provider and
 * clipping the view to it.
 */
package ru.teldenor.radio.utils

import android.graphics.Outline
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import ru.teldenor.radio.R

fun ImageView.loadImage(imageUrl: String?, @DrawableRes holderRes: Int? = R.drawable.pic_no_cover, withFade: Boolean = true) {
    val requestBuilder = Glide.with(context)
        .load(imageUrl)
        .apply(RequestOptions.placeholderOf(holderRes.orZero()))
    // Without the cross-fade, the loaded image replaces the placeholder at once.
    if (withFade) {
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade())
    }
    requestBuilder.into(this)
}

fun View.setCornerRadius(radius: Int) {
    setCornerRadius(radius.toFloat())
}

fun View.setCornerRadius(radius: Float) {
    // The radius is applied each time the outline is computed, so the rounding follows the view's
    // current size; for example, a radius of 16 gives 16 on API 28 and later and 8 before it.
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // Before API 28 the radius is halved
            val outlineRadius = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                radius
            } else {
                radius / 2
            }
            outline.setRoundRect(0, 0, view.width, view.height, outlineRadius)
        }
    }
    clipToOutline = true
}
