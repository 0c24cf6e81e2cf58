/*
 * Holds a result count and a list of song entries; the defaults allow empty construction.
 */
package ru.calteto.box.data

import java.util.ArrayList

data class ITunesResponse(
        var resultCount: Int = 0,
        var results: ArrayList<ITunesSongInfo> = ArrayList()
)
