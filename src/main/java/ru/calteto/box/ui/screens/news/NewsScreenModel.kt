package ru.calteto.box.ui.screens.news

import android.os.Handler
import android.os.Looper

import by.renvivia.katzext.utils.AppLiveData
import by.renvivia.katzext.utils.ExtLiveData
import by.renvivia.katzilla.FragmentScreen

import java.text.SimpleDateFormat
import java.util.Locale

import ru.calteto.box.App

/**
 * The News screen's data (banners and news) and the banner pager's position, which moves on by
 * itself every few seconds.
 */
class NewsScreenModel : FragmentScreen.ScreenModel() {

    val screenData = ExtLiveData<NewsScreen.ScreenData>(null)
    /** The banner page to show. */
    val counter = AppLiveData(0)
    private val handler = Handler(Looper.getMainLooper())

    init {
        reloadData()
    }

    fun reloadData() {
        screenData.load(false) {
            val banners = App.data.getBanners()
            // the RSS dates, as in "Tue, 03 Jun 2008 11:05:30 GMT"
            val news = App.data.coreData.await()?.rssUrl?.let {
                App.data.getNews(it, SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH))
            }
            NewsScreen.ScreenData(banners, news)
        }
    }

    fun setCounter(position: Int) {
        counter.value = position
    }

    fun stopCounter() {
        handler.removeCallbacksAndMessages(null)
    }

    /** Shows the banner page [position] after a while. */
    fun fireCounter(position: Int) {
        handler.postDelayed({ setCounter(position) }, BANNER_TIME)
    }

    companion object {
        private const val BANNER_TIME = 5000L
    }
}
