/*
 * Result type returned by repository calls, with three cases: Success, Error and Redirect.
 */
package ru.teldenor.radio.data.base

/**
 * Only Error fills code and message. The url field holds the request URL for Success and the
 * Location target for Redirect.
 */
sealed class Resource<T>(val data: T?, val code: Int?, val message: String?, val url: String?) {

    // Success and Redirect do not keep the response code.
    class Success<T>(code: Int?, data: T?, requestUrl: String) : Resource<T>(data, null, null, requestUrl)

    class Error<T>(code: Int?, message: String?, data: T? = null) : Resource<T>(data, code, message, null)

    class Redirect<T>(code: Int?, locationUrl: String) : Resource<T>(null, null, null, locationUrl)
}
