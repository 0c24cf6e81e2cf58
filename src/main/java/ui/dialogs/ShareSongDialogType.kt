/*
 * Names the screen that opened the share sheet, which selects its analytics events.
 */
package ui.dialogs

enum class ShareSongDialogType {
    MAIN_PLAYER, MAIN_PLAYER_HOOK, MINI_PLAYER, MINI_PLAYER_HOOK, CHART
}
