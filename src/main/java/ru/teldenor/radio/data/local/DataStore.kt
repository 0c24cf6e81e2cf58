/*
 * Reads, writes and removes typed preferences on the IO dispatcher, all through the shared
 * Context.dataStore file; objects are stored as Gson JSON strings and parsed back by their reified
 * type.
 */
package ru.teldenor.radio.data.local

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class DataStore(private val context: Context)  {

    suspend fun <T> getResult(key: Preferences.Key<T>): T? {
        return withContext(Dispatchers.IO) {
            // first() takes one snapshot of the data instead of watching for updates; a key that
            // is not there gives null.
            val result = context.dataStore.data.first()
            result[key]
        }
    }

    suspend fun <T> saveResult(key: Preferences.Key<T>, value: T) {
        withContext(Dispatchers.IO) {
            // edit applies the change as one transaction and suspends until it is written.
            context.dataStore.edit { dataStoreResult ->
                dataStoreResult[key] = value
            }
        }
    }

    suspend fun <T> deleteResult(key: Preferences.Key<T>) {
        withContext(Dispatchers.IO) {
            context.dataStore.edit { dataStoreResult ->
                dataStoreResult.remove(key)
            }
        }
    }

    suspend fun <T> saveObject(key: Preferences.Key<String>, obj: T) {
        withContext(Dispatchers.IO) {
            saveResult(key, Gson().toJson(obj))
        }
    }

    /**
     * The reified T lets T::class.java reach Gson; the plain string name is wrapped as a string
     * key.
     */
    suspend inline fun <reified T : Any> getObject(key: String): T? {
        return withContext(Dispatchers.IO) {
            getResult(stringPreferencesKey(key))?.let {
                // Malformed JSON is printed and turned into null instead of being thrown.
                runCatching { Gson().fromJson(it, T::class.java) }
                    .onFailure { it.printStackTrace() }
                    .getOrNull()
            }
        }
    }

    companion object {
        const val DATA_STORE_NAME = "data_store_europa"
    }
}
