package ru.calteto.box.data

import com.google.gson.annotations.JsonAdapter

import ru.calteto.box.utils.StationsDeserializer

/**
 * The stations list is built by StationsDeserializer rather than Gson's default list handling.
 * Every field has a default, so keys absent from the JSON keep an empty string or list.
 */
data class CoreData(

        /** Версия кора (json-файла) */
        var version: String = "",
        @JsonAdapter(StationsDeserializer::class)
        /** Список станций */
        var stations: ArrayList<Station> = arrayListOf(),
        var programsAirUrl: String = "",
        var chartsUrl: String = "",
        /** Ссылка на видео */
        var videoUrl: String = "",
        /** Ссылка на картинку баннера */
        var bannerUrl: String = "",
        /** URL RSS-ленты */
        var rssUrl: String = "",
        var podcasts: ArrayList<Podcast> = arrayListOf()
)
