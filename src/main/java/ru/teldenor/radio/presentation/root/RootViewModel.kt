package ru.teldenor.radio.presentation.root

import androidx.lifecycle.LiveData
import ru.teldenor.radio.domen.model.Event
import ru.teldenor.radio.domen.repository.MainRepository
import ru.teldenor.radio.presentation.base.BaseViewModel

class RootViewModel(
    mainRepository: MainRepository
) : BaseViewModel() {

    val event: LiveData<Event> = mainRepository.event

    /**
     * Forwards foreground state to radioWrapper and chartsWrapper, set true in onResume and false
     * in onPause.
     */
    fun setActivityVisibility(isVisible: Boolean) {
        radioWrapper.setActivityVisibility(isVisible)
        chartsWrapper.setActivityVisibility(isVisible)
    }
}
