/*
 * Context helpers: a Glide bitmap load bridged into a coroutine, dp and sp conversion, compat
 * resource lookups, drawing a spinning circular event badge into an ImageView, and a check that
 * notifications for a channel are on at high importance.
 */
package ru.teldenor.radio.utils

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextPaint
import android.util.TypedValue
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.teldenor.radio.R

suspend fun Context.getBitmap(imageUrl: String): Bitmap? {
    // Invalid URLs return null at once, without starting Glide.
    if (!URLUtil.isValidUrl(imageUrl)) return null
    // The coroutine stays suspended until one of the listener callbacks or the catch block resumes
    // it.
    return suspendCancellableCoroutine { continuation ->
        try {
            Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .addListener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        continuation.resumeIfActive(null)
                        // False lets Glide carry on with its usual failure handling after the
                        // caller has been resumed with null.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        continuation.resumeIfActive(resource)
                        // True marks the bitmap as handled, so Glide does not also deliver it to
                        // the request's target.
                        return true
                    }
                })
                .submit()
        } catch (e: Throwable) {
            // An exception here is logged and the caller gets null, as for a failed load.
            e.printStackTrace()
            continuation.resumeIfActive(null)
        }
    }
}

/**
 * The result is cut toward zero, not rounded. For example, 45 dp at density 2.75 is 123.75 and
 * becomes 123.
 */
fun Context.dpToPx(value: Int): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        value.toFloat(),
        resources.displayMetrics
    ).toInt()
}

/**
 * Sp values follow the user's font scale and are returned unrounded.
 */
fun Context.spToPx(value: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        value,
        resources.displayMetrics
    )
}

fun Context.getCompatColor(color: Int): Int {
    return ContextCompat.getColor(this, color)
}

fun Context.getCompatDrawable(drawable: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawable)
}

/**
 * Draws a 90 dp square bitmap with a yellow disc of radius 31 dp at its centre and the event label
 * along a surrounding circle, then spins the ImageView forever.
 */
fun Context.setEventButton(target: ImageView) {
    // These are dp values, each converted on its own, so every one is cut to whole pixels
    // separately.
    val diameter = 90f
    val radius = 31f
    val center = 45f
    val bitmap = Bitmap.createBitmap(
        dpToPx(diameter.toInt()),
        dpToPx(diameter.toInt()),
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    canvas.drawCircle(
        dpToPx(center.toInt()).toFloat(),
        dpToPx(center.toInt()).toFloat(),
        dpToPx(radius.toInt()).toFloat(),
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = getCompatColor(R.color.event_yellow)
        }
    )
    // The label runs along a circle slightly wider than the filled badge
    val textRadius = dpToPx((radius + 6f).toInt()).toFloat()
    canvas.drawTextOnPath(
        getString(R.string.player_event_info),
        Path().apply {
            addCircle(
                dpToPx(center.toInt()).toFloat(),
                dpToPx(center.toInt()).toFloat(),
                textRadius,
                Path.Direction.CW
            )
        },
        0f,
        0f,
        TextPaint().let { paint ->
            paint.typeface = ResourcesCompat.getFont(this, R.font.rubik_medium)
            paint.strokeWidth = 5f
            paint.letterSpacing = 0f
            paint.isAntiAlias = true
            paint.pathEffect = null
            paint.color = getCompatColor(R.color.colorAccent)
            // The label is sized to wrap exactly once around the circle. A first text size is
            // guessed from the circumference, then textScaleX stretches or squeezes the measured
            // glyph widths to match. For example, at density 2 the radius is 74 px and the
            // circumference about 465 px. A 10-character label starts at size about 111.6, and if
            // its widths add up to 558 the scale becomes about 0.83.
            val circumference = (textRadius * 2 * Math.PI).toFloat()
            paint.textSize = 2 * 1.2f * circumference / getString(R.string.player_event_info).length
            val widths = FloatArray(getString(R.string.player_event_info).length)
            paint.getTextWidths(getString(R.string.player_event_info), widths)
            paint.textScaleX = circumference / widths.sum()
            paint
        }
    )
    target.setImageBitmap(bitmap)
    // Pivots at 0.5 of the view's own size, so it turns about its centre. It makes one full turn
    // every 10 s at constant speed, with no pause between turns.
    target.startAnimation(
        RotateAnimation(
            0f,
            360f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f,
        ).apply {
            duration = 10000
            interpolator = LinearInterpolator()
            repeatMode = RotateAnimation.RESTART
            repeatCount = Animation.INFINITE
        }
    )
}

/**
 * Returns true only when the app's notifications are on and, from API 26, the channel is missing
 * or set to high importance.
 */
fun Context.areNotificationsEnabled(channelId: String): Boolean {
    val notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
    if (notificationsEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = notificationManager.getNotificationChannel(channelId)
        // A channel that has not been created yet counts as enabled. sendNotification creates its
        // channel with IMPORTANCE_HIGH.
        return channel == null || channel.importance == NotificationManager.IMPORTANCE_HIGH
    } else if (!NotificationManagerCompat.from(this).areNotificationsEnabled() ||
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    ) {
        // This is reached whenever the app's notifications are off. Below API 26 with
        // notifications on, the method falls through to true.
        return false
    }
    return true
}
