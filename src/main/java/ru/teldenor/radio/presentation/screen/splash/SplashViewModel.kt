/*
 * Loads the app config once when the view model is created and passes a usable config to the
 * radio, podcast, charts and live wrappers. Afterwards it sends a one-shot signal, and the splash
 * navigates on that signal even when loading fails.
 */
package ru.teldenor.radio.presentation.screen.splash

import androidx.lifecycle.LiveData

import kotlinx.coroutines.delay

import ru.teldenor.radio.data.base.Resource
import ru.teldenor.radio.domen.repository.MainRepository
import ru.teldenor.radio.presentation.base.BaseViewModel
import ru.teldenor.radio.presentation.base.SingleLiveEvent

class SplashViewModel(
    private val mainRepository: MainRepository
) : BaseViewModel() {

    private val _isConfigLoaded = SingleLiveEvent<Unit>()
    val isConfigLoaded: LiveData<Unit> = _isConfigLoaded

    init {
        launch {
            val timestampInit = System.currentTimeMillis()

            val res = mainRepository.getConfig()

            // A failed load, null data or an empty station list leaves all four wrappers
            // unconfigured.
            if (res is Resource.Success && res.data?.stations?.isNotEmpty() == true) {
                radioWrapper.setConfig(res.data)
                podcastWrapper.setConfig(res.data)
                chartsWrapper.setConfig(res.data)
                liveWrapper.setConfig(res.data)
            }

            // splash stays visible for at least one second
            val amountTime = System.currentTimeMillis() - timestampInit
            // If loading took 300 ms the delay is 700 ms. If it took 1500 ms, restTime is -500 and
            // there is no delay.
            val restTime = 1000 - amountTime

            if (restTime > 0) {
                delay(restTime)
            }

            // postValue can be called from any thread.
            _isConfigLoaded.postValue(Unit)
        }
    }
}
