/*
 * Loads the screens from the repository once and publishes them as LiveData, sorted by position.
 */
package ru.teldenor.radio.presentation.screen.pager

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import ru.teldenor.radio.domen.model.Screen
import ru.teldenor.radio.domen.repository.MainRepository
import ru.teldenor.radio.presentation.base.BaseViewModel

class PagerViewModel(
    mainRepository: MainRepository
) : BaseViewModel() {

    val screens: LiveData<List<Screen>> = liveData {
        // If the result has null data, observers get an empty list instead of null.
        emit(mainRepository.getScreens().data?.sortedBy { it.position } ?: emptyList())
    }
}
