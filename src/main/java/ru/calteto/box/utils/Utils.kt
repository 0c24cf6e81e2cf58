/*
 * Extension helpers for blocking Retrofit calls, playlist timing against server time, click
 * throttling and HTML text in a TextView.
 */
package ru.calteto.box.utils

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import by.renvivia.katzext.utils.getThemeColor
import retrofit2.Call
import ru.calteto.box.App
import ru.calteto.box.data.PlaylistItem

fun <T> Call<T>.bodyOrNull(): T? {
	return try {
		// Runs the call synchronously on the caller's thread. Any Throwable, or a response without
		// a body, gives null.
		this.execute()?.body()
	} catch (t: Throwable) {
		t.printStackTrace()
		null
	}
}

fun ArrayList<PlaylistItem>.getCurrent(): PlaylistItem {
	val time = App.data.serverTimeInMillis.toDouble() / 1000.0
	// The range is half-open: with start 100 and duration 30, time 129.5 matches and 130 does not.
	// With no match the first item is used, and an empty list throws.
	return this.firstOrNull { time >= it.start && time < (it.start + it.duration) } ?: this.first()
}

// Seconds until the next item starts, or null if none is scheduled
fun ArrayList<PlaylistItem>.getUpdateDelay(): Long? {
	val serverTime = App.data.serverTimeInMillis / 1000
	// Takes the earliest future start plus one second, so the next check falls inside that item.
	// For example, server time 1000 with starts 990 and 1010 gives 11.
	return this.filter { it.start > serverTime }.map { it.start }.minOrNull()?.let { it - serverTime + 1 }
}

// Ignores repeated clicks until lockTime milliseconds have passed since the last handled one
fun <T : View> T.setLockableOnClickListener(lockTime: Long = 500, listener: (View) -> (Unit)) {
	this.setOnClickListener(object : View.OnClickListener {
		var lockTimer = 0L

		override fun onClick(v: View) {
			if (System.currentTimeMillis() > lockTimer) {
				listener.invoke(v)
				// The lock counts from when the listener returns. A click handled at 1000 ms with
				// lockTime 500 blocks clicks until after 1500.
				lockTimer = System.currentTimeMillis() + lockTime
			}
		}
	})
}

val ArrayList<PlaylistItem>.current: PlaylistItem
	/**
	 * The JVM name avoids a clash with getCurrent().
	 */
	@JvmName("currentItem") get() = getCurrent()

@JvmName("setHtmlTextOf")
fun TextView.setHtmlText(text: String) {
	htmlText = text
}

fun Context.getColorFromAttr(@AttrRes attr: Int): Int = getThemeColor(attr)

var TextView.htmlText: String
	get() {
		return this.text.toString()
	}
	set(value) {
		this.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			Html.fromHtml(value, Html.FROM_HTML_MODE_COMPACT)
		else
			@Suppress("DEPRECATION")
			Html.fromHtml(value)
	}
