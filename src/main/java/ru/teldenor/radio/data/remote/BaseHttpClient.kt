/*
 * Declares how a subclass supplies an OkHttpClient and builds Retrofit services on it.
 */
package ru.teldenor.radio.data.remote

import okhttp3.OkHttpClient

abstract class BaseHttpClient {

    protected abstract fun getHttpClient(): OkHttpClient

    abstract fun <S> createService(serviceClass: Class<S>, baseUrl: String): S

    protected abstract fun createHttpClientInstance(): OkHttpClient
}
