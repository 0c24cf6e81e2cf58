/*
 * Screen model carrying song-share data: artwork as a URL or bitmap, artist, title, a dialog type,
 * and optional chart position and name.
 */
package ru.calteto.box.ui.dialogs

import android.graphics.Bitmap

import by.renvivia.katzilla.FragmentScreen

class ShareSongDialogModel(
    var imageUrl: String?,
    var bitmap: Bitmap?,
    var artist: String,
    var song: String,
    val dialogType: ShareSongDialogType,
    var chartItemPos: String? = null,
    var chartName: String? = null
) : FragmentScreen.ScreenModel() {

}
