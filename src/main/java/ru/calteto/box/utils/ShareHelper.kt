/*
 * Builds localized share messages and opens music searches through implicit intents. The three
 * share functions fill a string resource with the app name and a store link, then pass message and
 * subject to shareText, which sends plain text with ACTION_SEND. The open functions URL-encode
 * "artist song" as a search query and start ACTION_VIEW. openVkMusic first asks the package
 * manager whether the VK app can show the link.
 */
package ru.calteto.box.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import ru.calteto.box.R
import ru.calteto.box.data.NewsItem
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object ShareHelper {

    fun shareNews(context: Context, news: NewsItem) {
        // The argument order must match the placeholders of share_news: app name, title, link,
        // then store link.
        val message = context.getString(R.string.share_news,
            context.getString(R.string.app_name_ru),
            news.title,
            news.link,
            "https://play.google.com/store/apps/details?id=com.example.app"
        )

        shareText(context, message, news.title)
    }

    fun shareTrack(context: Context, artist: String, song: String) {
        val message = context.getString(R.string.share_track,
            artist,
            song,
            context.getString(R.string.app_name_ru),
            "https://play.google.com/store/apps/details?id=com.example.app"
        )

        // The subject names only the artist, not the song.
        val title = context.getString(R.string.share_subject, artist)

        shareText(context, message, title)
    }

    fun shareChart(context: Context, artist: String, song: String, position: String, chart: String) {
        val message = context.getString(R.string.share_chart,
            artist,
            song,
            position,
            chart,
            context.getString(R.string.app_name_ru),
            "https://play.google.com/store/apps/details?id=com.example.app"
        )

        val title = context.getString(R.string.share_subject, artist)

        shareText(context, message, title)
    }

    /**
     * No chooser is wrapped around the intent, so the system resolves it directly. startActivity
     * throws ActivityNotFoundException when no app accepts text/plain.
     */
    private fun shareText(context: Context, text: String, subject: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        sendIntent.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(sendIntent)
    }

    fun openGoogleMusic(context: Context, artist: String, song: String) {
        // URLEncoder turns spaces into "+", so artist "A B" with song "C" becomes "A+B+C".
        val query = URLEncoder.encode("$artist $song", "utf-8")
        val uri = Uri.parse("https://play.google.com/store/search?q=$query&c=music")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        context.startActivity(intent)
    }

    fun openYoutubeMusic(context: Context, artist: String, song: String) {
        val query = URLEncoder.encode("$artist $song", "utf-8")
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://music.youtube.com/search?q=$query")))
    }

    // Opens the VK app if it is installed, otherwise the mobile web version
    @Throws(UnsupportedEncodingException::class)
    fun openVkMusic(context: Context, artist: String, song: String) {
        val query = URLEncoder.encode("$artist $song", "utf-8")
        val uri = Uri.parse("http://vk.com/audio?q=$query")
        val intent = Intent(Intent.ACTION_VIEW, uri)

        // This lists every activity able to view the http link, and only the one in the VK app's
        // package is used.
        val targetedShareIntents = context.packageManager.queryIntentActivities(intent, 0)
        val activity = targetedShareIntents.find { it.activityInfo.packageName == "com.vkontakte.android" }
        if (activity != null) {
            // An explicit class sends the intent to that activity, so no browser is offered.
            intent.setClassName(activity.activityInfo.packageName, activity.activityInfo.name)
            context.startActivity(intent)
        } else {
            // The same encoded query goes to the mobile site and is left for any browser to open.
            val uriWeb = Uri.parse("http://m.vk.com/audio?q=$query")
            val intentWeb = Intent(Intent.ACTION_VIEW, uriWeb)
            context.startActivity(intentWeb)
        }
    }
}
