/*
 * Holds the chart list for the charts screen and starts loading it when the model is created.
 */
package ru.calteto.box.ui.screens.charts

import by.renvivia.katzext.utils.ExtLiveData
import by.renvivia.katzext.utils.async
import by.renvivia.katzilla.FragmentScreen

import kotlinx.coroutines.delay

import ru.calteto.box.App
import ru.calteto.box.data.Chart

class ChartsScreenModel : FragmentScreen.ScreenModel() {

    var screenData = ExtLiveData<List<Chart>?>(null)

    init {
        reloadData()
    }

    fun reloadData() {
        screenData.takeIf { it.data == null }?.load(false) {
            // loading lasts at least 350 ms
            val wait = async { delay(350) }
            // The chart map's values are copied into a list, or the result stays null if charts is
            // null. Waiting on the delay means the result arrives no sooner than 350 ms.
            App.data.charts.await()?.let { ArrayList(it.values) }.also { wait.await() }
        }
    }

}
