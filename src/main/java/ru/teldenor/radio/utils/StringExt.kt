/*
 * Parses JSON into a T or a List<T> with Gson. Failures are printed and become null or an empty
 * list.
 */
package ru.teldenor.radio.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

inline fun <reified T : Any?> String?.toObject(): T? {
    return runCatching { Gson().fromJson<T?>(this, T::class.java) }
        .onFailure { it.printStackTrace() }
        .getOrNull()
}

inline fun <reified T : Any?> String?.toObjectsList(): List<T> {
    val result: List<T>? = this?.let {
        runCatching {
            // Since T is reified and the function is inlined, the anonymous TypeToken keeps the
            // real element type, so list elements are built as T.
            Gson().fromJson<List<T>>(this, object : TypeToken<List<T>>() {}.type)
        }
            .onFailure { it.printStackTrace() }
            .getOrNull()
    }
    return result ?: emptyList()
}
