/*
 * Exposes, as LiveData built from the repository's news list, the first item whose guid equals the
 * given one, or null if none matches. It is re-evaluated every time the list changes.
 */
package ru.teldenor.radio.presentation.dialog.news_detail

import androidx.lifecycle.map
import ru.teldenor.radio.data.dto.NewsItem
import ru.teldenor.radio.domen.repository.MainRepository
import ru.teldenor.radio.presentation.base.BaseViewModel

class NewsDetailViewModel(
    guid: String,
    mainRepository: MainRepository,
) : BaseViewModel() {

    val news = mainRepository.news.map { list: List<NewsItem> ->
        list.firstOrNull { it.guid == guid }
    }

}
