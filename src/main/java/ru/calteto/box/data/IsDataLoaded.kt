/*
 * Tells whether a core data state already carries data.
 */
package ru.calteto.box.data

import by.renvivia.katzext.utils.ExtLiveDataState

internal object IsDataLoaded : ((ExtLiveDataState<CoreData>) -> Boolean) {

    override fun invoke(it: ExtLiveDataState<CoreData>) = it.data != null
}
