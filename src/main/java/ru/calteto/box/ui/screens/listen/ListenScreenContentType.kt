/*
 * Tells whether the listen content is shown as a screen or as a dialog.
 */
package ru.calteto.box.ui.screens.listen

enum class ListenScreenContentType {
    SCREEN, DIALOG
}
