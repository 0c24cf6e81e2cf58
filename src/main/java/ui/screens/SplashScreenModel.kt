/*
 * Starts a 1500 ms timer on construction and then posts true to ready; navigate stays null unless
 * the creator passes a lambda.
 */
package ui.screens

import by.renvivia.katzext.utils.AppLiveData
import by.renvivia.katzext.utils.async
import by.renvivia.katzilla.FragmentScreen

import kotlinx.coroutines.delay

class SplashScreenModel(val navigate: (() -> Unit)? = null) : FragmentScreen.ScreenModel() {
    val ready = AppLiveData(false)

    init {
        async {
            delay(1500)
            ready.postValue(true)
        }
    }
}
