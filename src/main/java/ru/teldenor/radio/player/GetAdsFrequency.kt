/*
 * Reads the string stored under the given preference key and parses it as JSON into AdsFrequency.
 */
package ru.teldenor.radio.player

import com.google.gson.Gson

import ru.teldenor.radio.data.local.DataStore
import ru.teldenor.radio.domen.model.AdsFrequency

import androidx.datastore.preferences.core.stringPreferencesKey

suspend fun DataStore.getAdsFrequency(key: String): AdsFrequency? {
    val json = getResult(stringPreferencesKey(key))
    // Any parse exception is printed and swallowed, so callers see only null on failure.
    return runCatching {
        Gson().fromJson(json, AdsFrequency::class.java)
    }.onFailure { error -> error.printStackTrace() }.getOrNull()
}
