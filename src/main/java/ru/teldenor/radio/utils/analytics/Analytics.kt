/*
 * Declares the reporting contract for user actions, actions with string parameters, and screen
 * views, and holds the name constants for screens, actions and parameter keys.
 */
package ru.teldenor.radio.utils.analytics

interface Analytics {
    fun action(action: String)
    /**
     * Each pair is a parameter key and its value; the implementation turns them into a map, so a
     * repeated key keeps only its last value.
     */
    fun action(action: String, vararg params: Pair<String, String>)
    fun screen(value: String)

    companion object {
        const val SCREEN_PLAYER = "player_screen"
        const val SCREEN_CHARTS = "charts_screen"
        const val SCREEN_PODCAST = "podcast_screen"
        const val SCREEN_NEWS = "news_screen"
        const val SCREEN_WEB_VIEW = "webview_screen"

        const val ACTION_START_STREAMING = "start_streaming"
        const val ACTION_OPENING_NEWS = "opening_news"
        const val ACTION_OPENING_PLAYLIST = "opening_playlist"
        const val ACTION_OPENING_VIDEO_PLAYER = "opening_video_player"
        const val ACTION_LIVE_START = "live_start"
        const val ACTION_PODCAST_START = "podcast_start"
        const val ACTION_CHART_START = "chart_start"
        const val ACTION_CITY_SELECTION = "city_selection"
        const val ACTION_NEW_CHART_CLICK = "new_chart_click"
        const val ACTION_TOP40_CLICK = "top_40_chart_click"

        const val ACTION_PARAM_LIVE = "live"
        const val ACTION_PARAM_PODCAST = "podcast"
        const val ACTION_PARAM_CHART = "chart"
        const val ACTION_PARAM_STATION = "station"
        const val ACTION_PARAM_CITY = "city"
        const val ACTION_PARAM_NEWS = "news"
        // The implementation also uses this as the key that names the screen in its screen_view
        // event.
        const val ACTION_PARAM_SCREEN_NAME = "screen_name"
    }
}
