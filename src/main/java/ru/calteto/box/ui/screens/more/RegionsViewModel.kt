package ru.calteto.box.ui.screens.more

import by.renvivia.katzext.utils.ExtLiveData
import by.renvivia.katzilla.FragmentScreen

import ru.calteto.box.App
import ru.calteto.box.data.Station

/**
 * The stations to choose a regional one from: the stations of the core data.
 */
class RegionsViewModel : FragmentScreen.ScreenModel() {

    val screenData = ExtLiveData<List<Station>>(null)

    init {
        screenData.load(false) { App.data.coreData.await()?.stations }
    }
}
