/*
 * Downloads the news feed from the RSS address in core data and turns each channel item into a
 * NewsItem.
 */
package ru.calteto.box.data

import by.renvivia.katzext.utils.XmlParser
import java.text.SimpleDateFormat
import java.util.Locale
import ru.calteto.box.utils.bodyOrNull

internal suspend fun Repository.loadNews(): MutableList<NewsItem>? {
    // Null when there is no core data, no RSS address or no response body.
    val stream = api.getRaw(data.coreData.await()?.rssUrl ?: return null).bodyOrNull()?.byteStream() ?: return null
    val items = arrayListOf<NewsItem>()
    // English locale so that day and month names parse whatever the device locale.
    val timeFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH)

    XmlParser.parse(stream) {
        item("rss") {
        item("channel") {
        item("item") {
            items += NewsItem(
                    pubData = it["pubDate"]?.let(timeFormat::parse)?.time ?: 0L,
                    title = it["title"].orEmpty(),
                    image = it["enclosure"].orEmpty(),
                    link = it["link"].orEmpty())
        }}}
    }

    return items
}
