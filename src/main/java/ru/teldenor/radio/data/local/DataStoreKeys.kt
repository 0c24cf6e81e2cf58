/*
 * Plain string names for preference entries; callers turn them into typed keys, as getObject does
 * with stringPreferencesKey.
 */
package ru.teldenor.radio.data.local

object DataStoreKeys {
    const val DATA_IS_GEO_STORED = "DATA_IS_GEO_STORED"
    const val DATA_STORED_GEO = "DATA_STORED_GEO"
    const val DATA_STORE_ADS_FREQUENCY = "DATA_STORE_ADS_FREQUENCY"
    const val DATA_STORE_AD_COUNTER = "DATA_STORE_AD_COUNTER"
    const val DATA_STORE_LAST_AD_VIEW = "DATA_STORE_LAST_AD_VIEW"
    const val DATA_STORE_LIKED_SONG_ID = "DATA_STORE_LIKED_SONG_ID"
}
