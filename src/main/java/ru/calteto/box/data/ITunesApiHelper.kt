/*
 * Builds iTunes search URLs from artist and song terms, and uses each URL as the key in a small
 * in-memory cache of result URLs, kept newest first. Reads and writes lock on the object, so
 * callers on different threads share one list.
 */
package ru.calteto.box.data

import android.net.Uri
import java.util.ArrayList

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.newSingleThreadContext

object ITunesApiHelper {
    /**
     * A dedicated single-thread dispatcher, started once when the object initializes.
     */
    val COROUTINE_CONTEXT: ExecutorCoroutineDispatcher = newSingleThreadContext("ITunesApiHelperContext")

    //"https://itunes.apple.com/search?term=slipknot+psychosocial&media=music&entity=musicTrack&lang=ru_ru"
    private val URL_PREFIX = System.getProperty("box.itunes", "https://itunes.apple.com") + "/search?term="
    const private val URL_COMBINER = "+"
    const private val URL_POSTFIX = "&media=music&entity=musicTrack&lang=ru_ru"

    private val CACHE = ArrayList<Pair<String, String>>()
    const private val CACHE_SIZE = 50

    /**
     * Returns null only when both terms are null or empty; each term is escaped for the query.
     */
    fun buildITunesJsonUrl(artist: String?, song: String?): String? {
        if (artist.isNullOrEmpty() && song.isNullOrEmpty())
            return null

        return when {
            // Example: a null artist and the song "a b" give the prefix, then a%20b, then the
            // postfix.
            artist == null -> URL_PREFIX + Uri.encode(song) + URL_POSTFIX
            song == null -> URL_PREFIX + Uri.encode(artist) + URL_POSTFIX
            else -> URL_PREFIX + Uri.encode(artist) + URL_COMBINER + Uri.encode(song) + URL_POSTFIX
        }
    }

    fun getFromCache(artist: String?, song: String?): String? {
        synchronized(this) {
            val url = buildITunesJsonUrl(artist, song) ?: return null
            return CACHE.firstOrNull { it.first == url }?.second
        }
    }

    fun putToCache(artist: String?, song: String?, url: String) {
        // The key is built before locking because building it reads only constants.
        val key = buildITunesJsonUrl(artist, song) ?: return

        synchronized(this) {
            // A key that is found moves to the front; a new pair is inserted at the front after
            // trimming.
            val index = CACHE.indexOfFirst { it.first == key }

            if (index >= 0) {
                val element = CACHE[index]
                CACHE.remove(element)
                CACHE.add(0, element)
            } else {
                while (CACHE.size > CACHE_SIZE)
                    CACHE.removeAt(CACHE_SIZE)

                CACHE.add(0, Pair(key, url))
            }
        }
    }
}
