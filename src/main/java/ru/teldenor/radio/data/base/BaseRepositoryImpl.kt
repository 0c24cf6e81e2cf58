/*
 * Base class that lets repositories run a Retrofit request and get back a Resource instead of a
 * raw Response. The request and the mapping both run on the IO dispatcher. The HTTP outcome or any
 * thrown exception is turned into a Success, Redirect or Error result.
 */
package ru.teldenor.radio.data.base

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.net.SocketTimeoutException

open class BaseRepositoryImpl {

    /**
     * A 3xx response becomes Redirect with its Location header, or an empty string if the header
     * is missing. Any other non-2xx response becomes Error with its code and error body text. A
     * 2xx response is mapped, passed to success, and returned as Success with the request URL.
     */
    protected suspend fun <T, S> call(
        remote: suspend () -> Response<T>,
        map: (T?) -> S?,
        success: (suspend (S?) -> Unit)? = null
    ): Resource<S> = withContext(Dispatchers.IO) {
        try {
            val response = remote()
            if (!response.raw().isSuccessful) {
                if (response.raw().isRedirect) {
                    return@withContext Resource.Redirect<S>(response.code(), response.raw().headers["Location"] ?: "")
                }
                return@withContext Resource.Error<S>(response.code(), response.errorBody()?.string() ?: "")
            }

            // The body may be null, for example on 204, so map must accept null.
            val data = map(response.body())
            // If map or success throws, the catch below returns Error even though the HTTP call
            // succeeded.
            success?.invoke(data)
            return@withContext Resource.Success<S>(
                code = response.code(),
                data = data,
                requestUrl = response.raw().request.url.toString()
            )

        } catch (e: SocketTimeoutException) {
            return@withContext Resource.Error<S>(null, e.message)
        } catch (e: Exception) {
            return@withContext Resource.Error<S>(null, e.message)
        }
    }
}
