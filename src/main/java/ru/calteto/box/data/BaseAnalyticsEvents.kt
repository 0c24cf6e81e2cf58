/*
 * Holds the analytics event names the app reports, grouped by screen: player, left menu, alarm,
 * news, video and charts, the More screen with programs, podcasts and settings, and the mini
 * player. Every name is an open property, so a subclass can rename any single event while the rest
 * keep their base values. Two entries are format patterns that need one argument.
 */
package ru.calteto.box.data

/**
 * Open, with no constructor arguments; overriding one property changes only that name, and callers
 * reading through this type get the override.
 */
open class BaseAnalyticsEvents {

    open val eventLaunchScreen = "launch_screen"

    /** События экрана плеера. */
    // Кнопки управления.
    open val eventMainPlay = "main_play"
    /**
     * Player names share the main_ prefix, and the mini player repeats the same actions under
     * miniPlayer_, so the two sources stay apart in reports.
     */
    open val eventMainPause = "main_pause"
    open val eventMainChangeChannel = "main_changeChannel"
    open val eventMainMore = "main_more"
    open val eventMainOpenVendorMusic = "main_listenToVendorMusic"
    open val eventMainOpenVk = "main_listenToVk"
    open val eventMainShare = "main_shareToFriends"
    // Хук.
    open val eventMainHookPlay = "main_hook_play"
    /**
     * Hook events mirror the player actions with a hook_ segment after the prefix.
     */
    open val eventMainHookMore = "main_hook_more"
    open val eventMainHookOpenVendorMusic = "main_hook_listenToVendorMusic"
    open val eventMainHookOpenVk = "main_hook_listenToVk"
    open val eventMainHookShare = "main_hook_shareToFriends"

    /** Левое меню. */
    open val eventOpenLeftMenu = "allChannelsList_screen"
    /**
     * Format pattern: %s takes one argument, so formatting with "rock" gives "channel_rock".
     */
    open val eventChannel = "channel_%s"

    /** Будильник. */
    open val eventAlarmScreen = "alarm_screen"
    open val eventAlarmOn = "alarm_on"
    open val eventAlarmOff = "alarm_off"
    open val eventAlarmRepeatScreen = "alarm_repeat_screen"

    /** Новости. */
    open val eventNewsScreen = "news_screen"
    open val eventNewsBannerClick = "news_banner_click"
    open val eventNewsClick = "news_click"

    /** Видео и Hit Parade. */
    open val eventVideoScreen = "video_screen"
    open val eventChartsScreen = "charts_screen"
    open val eventChartsPlay = "charts_play"
    open val eventChartsVote = "charts_vote"
    open val eventChartsMore = "charts_more"
    open val eventChartsOpenVendorMusic = "charts_listenToVendorMusic"
    open val eventChartsOpenVk = "charts_listenToVk"
    open val eventChartsShare = "charts_shareToFriends"

    /** Экран «Ещё», программы, подкасты и настройки. */
    open val eventMoreScreen = "more_screen"
    open val eventProgramsScreen = "programs_screen"
    open val eventPodcastsScreen = "podcasts_screen"
    /**
     * Same pattern as eventChannel: formatting with "12" yields "podcast_12".
     */
    open val eventPodcast = "podcast_%s"
    open val eventSettingsScreen = "settings_screen"
    open val eventSettingsEventsNotifications = "settings_eventsNotifications"
    open val eventSettingsAutoplay = "settings_autoplay"

    /** Mini player. */
    // Кнопки управления.
    open val eventMiniPlayerOpen = "miniPlayer_open"
    open val eventMiniPlayerPlay = "miniPlayer_play"
    open val eventMiniPlayerPause = "miniPlayer_pause"
    open val eventMiniPlayerChangeChannel = "miniPlayer_changeChannel"
    open val eventMiniPlayerMore = "miniPlayer_more"
    open val eventMiniPlayerOpenVendorMusic = "miniPlayer_listenToVendorMusic"
    open val eventMiniPlayerOpenVk = "miniPlayer_listenToVk"
    open val eventMiniPlayerShare = "miniPlayer_shareToFriends"
    // Хук.
    open val eventMiniPlayerHookPlay = "miniPlayer_hook_play"
    /**
     * Mini player hook names mirror the main hook group one for one.
     */
    open val eventMiniPlayerHookMore = "miniPlayer_hook_more"
    open val eventMiniPlayerHookOpenVendorMusic = "miniPlayer_hook_listenToVendorMusic"
    open val eventMiniPlayerHookOpenVk = "miniPlayer_hook_listenToVk"
    open val eventMiniPlayerHookShare = "miniPlayer_hook_shareToFriends"
}
