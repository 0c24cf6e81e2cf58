/*
 * Holds the share sheet's data: the cover as a URL or bitmap, the artist, the song, the caller
 * type, and chart fields used only for CHART.
 */
package ui.dialogs

import android.graphics.Bitmap

import by.renvivia.katzilla.FragmentScreen

class ShareSongDialogModel(var imageUrl: String?, var bitmap: Bitmap?, var artist: String, var song: String,
                           val dialogType: ShareSongDialogType, var chartItemPos: String? = null,
                           var chartName: String? = null) : FragmentScreen.ScreenModel()
