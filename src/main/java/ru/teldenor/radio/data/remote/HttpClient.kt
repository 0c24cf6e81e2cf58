/*
 * Supplies one lazily built OkHttpClient with 60-second connect, read and write timeouts, and
 * wraps it in Retrofit services.
 */
package ru.teldenor.radio.data.remote

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class HttpClient : BaseHttpClient() {

    /**
     * Built on the first getHttpClient call and reused after that; Kotlin's default lazy is
     * synchronized, so concurrent first calls build only one client.
     */
    private val lazyHttpClient = lazy {
        createHttpClientInstance()
    }

    /**
     * Each call builds a new Retrofit, but every such Retrofit shares the one client.
     */
    override fun <S> createService(serviceClass: Class<S>, baseUrl: String): S =
        createRetrofitInstance(getHttpClient(), baseUrl).create(serviceClass)

    override fun getHttpClient() = lazyHttpClient.value

    override fun createHttpClientInstance(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(MAX_CONNECTION_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(MAX_READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(MAX_WRITE_TIMEOUT, TimeUnit.SECONDS)
            .build()
    }

    private companion object {
        const val MAX_CONNECTION_TIMEOUT = 60L
        const val MAX_READ_TIMEOUT = 60L
        const val MAX_WRITE_TIMEOUT = 60L
    }
}
