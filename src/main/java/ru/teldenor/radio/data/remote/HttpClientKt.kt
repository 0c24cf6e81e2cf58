/*
 * Builds a Retrofit for a base URL over the given client, choosing XML or JSON parsing for each
 * method.
 */
@file:JvmName("HttpClientKt")

package ru.teldenor.radio.data.remote

import okhttp3.OkHttpClient
import retrofit2.Retrofit

internal fun createRetrofitInstance(
    client: OkHttpClient,
    url: String
): Retrofit {
    return Retrofit.Builder()
        .baseUrl(url)
        .client(client)
        .addConverterFactory(XmlOrJsonConverterFactory())
        .build()
}
