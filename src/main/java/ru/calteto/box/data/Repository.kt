package ru.calteto.box.data

import android.util.Log
import by.renvivia.katzext.utils.XmlParser
import java.text.DateFormat
import ru.calteto.box.utils.bodyOrNull

class Repository {

    inner class DataModule {

        /**
         * Yields null if core data or its bannerUrl is missing or the fetch has no body. Otherwise
         * the list holds one Banner per main/banner element, with unknown attributes ignored.
         */
        suspend fun getBanners() = getData()
                .coreData_2.await()?.bannerUrl?.let {
            api.getRaw(it).bodyOrNull()?.byteStream()?.let {
                val banners = arrayListOf<Banner>()
                XmlParser.parse(it) {
                    item("main") {
                        item("banner") { attrs ->
                            banners.add(Banner().apply {
                                attrs.entries.forEach {
                                    when (it.key) {
                                        "banImage" -> banImage = it.value
                                        "banPic" -> banPic = it.value
                                        "banLink" -> banLink = it.value
                                        "banId" -> banId = it.value
                                        "banPicSmall" -> banPicSmall = it.value
                                        "banTarget" -> banTarget = it.value
                                    }
                                }
                            })
                        }
                    }
                }
                banners
            }
        }

        suspend fun getCharts() =
                coreData_2
                        .await()
                        ?.chartsUrl?.let {
                    api.getCharts(it).bodyOrNull()
                }

        /**
         * Returns null when the response has no usable body, as with the other bodyOrNull calls
         * here.
         */
        suspend fun loadCoreData() = api.getConfig("http://radio-host.example/online/mobile_app/conf.next.json").bodyOrNull()

        /**
         * Registers a callback for loaded core data through observeLoadedAnywhereOnce.
         */
        val observeCoreData: ((CoreData) -> Unit) -> Unit get() = getCoreData()::observeLoadedAnywhereOnce

        // iTunes artwork if found (cached), otherwise the current station's cover logo
        suspend fun getCoverURL(url: String, item: PlaylistItem): String? {
            // Only the first iTunes result is used, and a found artwork URL is cached under the
            // item's artist and song before returning.
            val itunesLogo = api.getITunesData(url).bodyOrNull()?.results?.firstOrNull()?.artworkUrl100.apply {
                this?.let { ITunesApiHelper.putToCache(item.artist, item.song, it) }
            }
            // Falls back to the current station's "logo_cover" entry, so the result is null when
            // neither source has a value.
            return if (itunesLogo != null) itunesLogo else getPlayer().currentStation.value?.logos?.get("logo_cover")
        }

        suspend fun getNews(url: String, timeFormatParser: DateFormat) =
                api.getRaw(url).bodyOrNull()?.byteStream()?.let {
                    val items = arrayListOf<NewsItem>()
                    XmlParser.parse(it) {
                        item("rss") {
                            item("channel") {
                                item("item") {
                                    val news = NewsItem()
                                    itemValue("link") { news.link = it ?: "" }
                                    item("enclosure") { attrs ->
                                        if ("http://radio-host.example/images/news/".isNotEmpty()) {
                                            // keep only the file name of the enclosure and rebase it on the images host
                                            news.image = "http://radio-host.example/images/news/" +
                                                    (attrs["url"]?.split("/")?.lastOrNull() ?: "")
                                        } else {
                                            news.image = if (attrs["url"] != null) attrs["url"]!! else ""
                                        }
                                    }
                                    itemValue("title") { news.title = it ?: "" }
                                    itemValue("pubDate") {
                                        news.pubData = try {
                                            // A pubDate that fails to parse, or is absent so the
                                            // parser gets null, leaves pubData as -1 instead of
                                            // dropping the item.
                                            timeFormatParser.parse(it).time
                                        } catch (e: Exception) {
                                            -1L
                                        }
                                    }
                                    itemValue("content:encoded") {
                                        Log.d("CONTENT", it)
                                        news.content = it ?: ""
                                    }
                                    // The item is added when its element is opened, so the fields
                                    // set by the child handlers fill in this same instance. An
                                    // item missing a child keeps that field's default.
                                    items.add(news)
                                }
                            }
                        }
                    }
                    items
                }

    }
}
