package ru.calteto.box.ui.screens.podcasts

import by.renvivia.katzext.utils.ExtLiveData
import by.renvivia.katzilla.FragmentScreen

import ru.calteto.box.App
import ru.calteto.box.data.Podcast

class PodcastsScreenModel : FragmentScreen.ScreenModel() {

    // podcasts list
    var screenData = ExtLiveData<List<Podcast>?>(null)

    init {
        reloadData()
    }

    fun reloadData() {
        // load data only if was not loaded before
        if (screenData.data != null) return

        // take podcasts from the app core data
        this.screenData.load(false) {
            // A null core data or podcast list leaves the data null, which the screen shows as an
            // error.
            App.data.coreData.await()?.podcasts?.let { ArrayList(it) }
        }
    }
}
