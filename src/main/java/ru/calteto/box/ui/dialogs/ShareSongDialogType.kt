/*
 * Five share-dialog variants: main and mini player, each with a hook form, plus chart.
 */
package ru.calteto.box.ui.dialogs

enum class ShareSongDialogType {
    MAIN_PLAYER, MAIN_PLAYER_HOOK, MINI_PLAYER, MINI_PLAYER_HOOK, CHART
}
