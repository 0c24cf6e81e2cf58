/*
 * Holds splash state: ready starts false and is posted true from an async block after 1500 ms.
 */
package ru.calteto.box.ui.screens

import by.renvivia.katzext.utils.AppLiveData
import by.renvivia.katzext.utils.async
import by.renvivia.katzilla.FragmentScreen

import kotlinx.coroutines.delay

class SplashScreenModel(val navigate: (() -> Unit)? = null) : FragmentScreen.ScreenModel() {

    val ready = AppLiveData<Boolean>(false)

    init {
        async {
            delay(1500)
            ready.postValue(true)
        }
    }
}
