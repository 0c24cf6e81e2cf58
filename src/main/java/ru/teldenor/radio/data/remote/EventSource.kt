/*
 * Keeps one server-sent events stream open to the URL in a Config and republishes each message as
 * an Event through LiveData. setConfig opens the stream. The shared listener's onEvent parses each
 * message's JSON with Gson, maps it with toEvent and posts the result, while the other callbacks
 * only log. Observers see only the newest posted value.
 */
package ru.teldenor.radio.data.remote

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import ru.teldenor.radio.data.dto.EventsDto
import ru.teldenor.radio.data.dto.toEvent
import ru.teldenor.radio.domen.model.Config
import ru.teldenor.radio.domen.model.Event

class EventSource {

    // No read timeout: the server-sent events stream stays open indefinitely
    private val client = OkHttpClient.Builder()
        .readTimeout(0, TimeUnit.SECONDS)
        .build()

    /**
     * The listener reads _event only when a callback fires, which is after construction, so
     * declaring it before _event is harmless.
     */
    private val eventSourceListener = object : EventSourceListener() {
        override fun onOpen(eventSource: okhttp3.sse.EventSource, response: Response) {
            Log.d(TAG, "onOpen")
            super.onOpen(eventSource, response)
        }

        override fun onClosed(eventSource: okhttp3.sse.EventSource) {
            Log.d(TAG, "onClosed")
            super.onClosed(eventSource)
        }

        override fun onEvent(
            eventSource: okhttp3.sse.EventSource,
            id: String?,
            type: String?,
            data: String
        ) {
            Log.d(TAG, "onEvent: $data")
            // OkHttp delivers these callbacks off the main thread, hence postValue. A parse
            // failure is caught and gives null, and because let is not null-safe, that null is
            // still posted to observers.
            kotlin.runCatching { Gson().fromJson(data, EventsDto::class.java) }
                .onFailure { it.printStackTrace() }
                .getOrNull()
                ?.toEvent()
                .let { _event.postValue(it) }
            super.onEvent(eventSource, id, type, data)
        }

        // Nothing here reopens the stream after a failure; only a later setConfig call starts a
        // new one.
        override fun onFailure(eventSource: okhttp3.sse.EventSource, t: Throwable?, response: Response?) {
            Log.d(TAG, "onFailure: ${response?.body}")
            super.onFailure(eventSource, t, response)
        }
    }

    private val _event: MutableLiveData<Event> = MutableLiveData()
    val event: LiveData<Event> = _event

    private var eventSource: okhttp3.sse.EventSource? = null

    fun setConfig(config: Config?) {
        // A null config or one without an event URL opens no stream and leaves any open stream
        // running.
        if (config == null || config.eventUrl.isEmpty()) return
        val request = Request.Builder()
            .url(config.eventUrl)
            .build()

        // A new stream replaces the one opened before, so one stream at a time posts to the listener.
        eventSource?.cancel()
        eventSource = EventSources.createFactory(client).newEventSource(request, eventSourceListener)
    }

    companion object {
        private const val TAG = "EventSource"
    }
}
