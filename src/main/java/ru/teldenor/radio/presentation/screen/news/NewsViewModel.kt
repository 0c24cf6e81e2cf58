/*
 * Fetches news once, at creation, and exposes it through news, which starts empty.
 */
package ru.teldenor.radio.presentation.screen.news

import androidx.lifecycle.MutableLiveData
import ru.teldenor.radio.data.dto.NewsItem
import ru.teldenor.radio.domen.repository.MainRepository
import ru.teldenor.radio.presentation.base.BaseViewModel

class NewsViewModel(mainRepository: MainRepository) : BaseViewModel() {

    private val _news = MutableLiveData(emptyList<NewsItem>())
    val news: MutableLiveData<List<NewsItem>> = _news

    init {
        launch {
            // With no config or URL an empty string is requested, and null data becomes an empty
            // list.
            _news.postValue(mainRepository.getNews(mainRepository.config.value?.newsRssUrl.orEmpty()).data ?: emptyList())
        }
    }
}
