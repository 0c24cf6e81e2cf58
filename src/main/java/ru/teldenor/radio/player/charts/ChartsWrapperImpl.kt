/*
 * Keeps the state of two chart lists, top 40 and novelties, and of their playback, and exposes it
 * to the UI as LiveData. setConfig stores the route and loads both charts, reading each song's
 * liked mark from the data store; on first load the first top-40 item becomes the playback item.
 * Each chart remembers its own current item, so setChartsTop and setChartsNew return to it on a
 * switch, and nextChart and previousChart move within the list named by currentChartName. Every
 * playback change is a copy of the current ChartsPlaybackState, and commands for the player go out
 * through playerEvent.
 */
package ru.teldenor.radio.player.charts

import android.app.Application
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.teldenor.radio.App
import ru.teldenor.radio.data.local.DataStoreKeys
import ru.teldenor.radio.domen.model.ChartItem
import ru.teldenor.radio.domen.model.Config
import ru.teldenor.radio.domen.model.LocalChart
import ru.teldenor.radio.player.BaseWrapper
import ru.teldenor.radio.player.MediaState
import ru.teldenor.radio.presentation.base.SingleLiveEvent
import ru.teldenor.radio.utils.getBitmap

class ChartsWrapperImpl(application: Application) : BaseWrapper(application), ChartsWrapper {

    /**
     * The last item shown or played in each chart, kept apart so switching charts returns to it;
     * null until that chart is first shown, loaded or played.
     */
    private var currentTopChartItem: ChartItem? = null
    private var currentNewChartItem: ChartItem? = null
    /**
     * Null until setConfig is called, so resetCharts does nothing before then.
     */
    private var config: Config? = null

    // Top 40
    private val _top40 = MutableLiveData<LocalChart>()
    override val top40: LiveData<LocalChart> = _top40

    // New
    private val _novelties = MutableLiveData<LocalChart>()
    override val novelties: LiveData<LocalChart> = _novelties

    // Media
    private val _media = MutableLiveData(MediaState())
    override val media: LiveData<MediaState> = _media

    // Playback
    private val _chartsPlayback = MutableLiveData(ChartsPlaybackState())
    override val chartsPlayback: LiveData<ChartsPlaybackState> = _chartsPlayback

    /**
     * Picks the list that nextChart, previousChart and handleCurrentChart act on; only "top" and
     * "new" are handled, and any other value makes them do nothing.
     */
    private val _currentChartName = MutableLiveData("top")
    override val currentChartName: LiveData<String> = _currentChartName

    private val _playerEvent = SingleLiveEvent<ChartsPlayerEvent>()
    override val playerEvent: LiveData<ChartsPlayerEvent> = _playerEvent

    private val _isActivityVisible = SingleLiveEvent<Boolean>()
    override val isActivityVisible: LiveData<Boolean> = _isActivityVisible

    override fun setConfig(config: Config) {
        this.config = config
        getCharts(config.route)
    }

    override fun resetCharts() {
        config?.let { config -> getCharts(config.route) }
    }

    /**
     * Restores the remembered novelty item, or falls back to the first novelty.
     * nextTrackVisibility is true only when isPreviousPlaying and isPlaying differ: previous true
     * and current false gives true, and both false gives false.
     */
    override fun setChartsNew() {
        _currentChartName.postValue("new")

        val newChartItem = currentNewChartItem

        if (newChartItem != null) {
            val newState = chartsPlayback.value?.copy(
                nextTrackVisibility = chartsPlayback.value?.isPreviousPlaying != chartsPlayback.value?.isPlaying,
                item = newChartItem
            )
            if (newState != null) {
                _chartsPlayback.postValue(newState)
                return
            }
        }

        // With novelties not yet loaded or empty this is null, so the playback item is cleared
        // until an item is chosen.
        val initValue = _novelties.value?.list?.firstOrNull()

        currentNewChartItem = initValue

        _chartsPlayback.postValue(
            chartsPlayback.value?.copy(
                nextTrackVisibility = chartsPlayback.value?.isPreviousPlaying != chartsPlayback.value?.isPlaying,
                item = currentNewChartItem
            )
        )
    }

    /**
     * Same steps as setChartsNew, applied to the top-40 list and its remembered item.
     */
    override fun setChartsTop() {
        _currentChartName.postValue("top")

        val topChartItem = currentTopChartItem

        if (topChartItem != null) {
            val newState = chartsPlayback.value?.copy(
                nextTrackVisibility = chartsPlayback.value?.isPreviousPlaying != chartsPlayback.value?.isPlaying,
                item = topChartItem
            )
            if (newState != null) {
                _chartsPlayback.postValue(newState)
                return
            }
        }

        val initValue = _top40.value?.list?.firstOrNull()

        currentTopChartItem = initValue

        _chartsPlayback.postValue(
            chartsPlayback.value?.copy(
                nextTrackVisibility = chartsPlayback.value?.isPreviousPlaying != chartsPlayback.value?.isPlaying,
                item = currentTopChartItem
            )
        )
    }

    /**
     * Runs in a coroutine, and a result without data leaves every list as it was. The liked marks
     * are read one song at a time on the IO dispatcher before either list is posted, so observers
     * never get a list without its marks.
     */
    private fun getCharts(url: String) {
        launch {
            val result = mainRepository.getCharts(url)
            val charts = result.data ?: return@launch

            charts.top40.list.forEach { song ->
                val isChartItemLiked = withContext(Dispatchers.IO) {
                    // The stored value is JSON text for a Boolean; if it fails to parse, the error
                    // is printed and the song counts as not liked.
                    dataStore.getResult(
                        stringPreferencesKey(DataStoreKeys.DATA_STORE_LIKED_SONG_ID + song.song_id)
                    ).let { likeString ->
                        runCatching { Gson().fromJson(likeString, Boolean::class.java) }
                            .onFailure { it.printStackTrace() }
                            .getOrNull()
                    }
                } ?: false
                song.liked = isChartItemLiked
            }

            charts.novelties.list.forEach { song ->
                val isChartItemLiked = withContext(Dispatchers.IO) {
                    dataStore.getResult(
                        stringPreferencesKey(DataStoreKeys.DATA_STORE_LIKED_SONG_ID + song.song_id)
                    ).let { likeString ->
                        runCatching { Gson().fromJson(likeString, Boolean::class.java) }
                            .onFailure { it.printStackTrace() }
                            .getOrNull()
                    }
                } ?: false
                song.liked = isChartItemLiked
            }

            _top40.postValue(charts.top40)
            _novelties.postValue(charts.novelties)

            // Only when nothing is selected yet, so a reload keeps the chosen item. postValue
            // applies its values later on the main thread, so this reads the state from before the
            // two posts above.
            if (_chartsPlayback.value?.item == null) {
                currentTopChartItem = charts.top40.list.firstOrNull()
                _chartsPlayback.postValue(
                    chartsPlayback.value?.copy(item = currentTopChartItem)
                )
            }
        }
    }

    /**
     * Needs a playback item, a chart name and a loaded list for that chart; if any is missing,
     * nothing changes.
     */
    override fun nextChart() {
        val currentChart = chartsPlayback.value ?: return
        val currentChartItem = currentChart.item ?: return
        val currentMode = currentChartName.value ?: return

        when (currentMode) {
            "top" -> {
                top40.value?.list?.let { charts ->
                    handleNextChart(charts, currentChartItem)
                }
            }

            "new" -> {
                novelties.value?.list?.let { charts ->
                    handleNextChart(charts, currentChartItem)
                }
            }
        }
    }

    private fun handleNextChart(charts: List<ChartItem>, currentChartItem: ChartItem) {
        // Found by id: the item may differ from the list's in its isSelected and liked marks. If
        // it is not in this list, the index is -1 and the next index becomes 0, so playback jumps
        // to the first item.
        val currentIndex = charts.indexOfFirst { it.id == currentChartItem.id }
        // At the last index, for example 2 in a three-item list, nextIndex is 3, which is out of
        // range, so playback stays on the last item.
        val nextIndex = currentIndex + 1
        val nextChartItem = if (nextIndex in charts.indices) charts[nextIndex] else null
        nextChartItem?.let {
            _chartsPlayback.postValue(
                chartsPlayback.value?.copy(
                    item = nextChartItem,
                    nextTrackItem = nextChartItem
                )
            )

            // Remembers the new item for the current chart, so switching away and back returns to
            // it.
            handleCurrentChart(nextChartItem)

            // Only a track that is already playing is switched; when paused, only the shown item
            // moves. This read still sees the state from before the post above, and that state has
            // the same isPlaying because the copy changes only the items.
            chartsPlayback.value?.let { if (it.isPlaying) _playerEvent.postValue(ChartsPlayerEvent.ContinuePlay(nextChartItem.sound)) }
        }
    }

    override fun previousChart() {
        val currentChart = chartsPlayback.value ?: return
        val currentChartItem = currentChart.item ?: return
        val currentMode = currentChartName.value ?: return

        when (currentMode) {
            "top" -> {
                top40.value?.list?.let { charts ->
                    handlePreviousChart(charts, currentChartItem)
                }
            }

            "new" -> {
                novelties.value?.list?.let { charts ->
                    handlePreviousChart(charts, currentChartItem)
                }
            }
        }
    }

    private fun handlePreviousChart(charts: List<ChartItem>, currentChartItem: ChartItem) {
        // Found by id, as in handleNextChart. An item missing from this list yields -1, so
        // previousIndex is -2 and nothing happens.
        val currentIndex = charts.indexOfFirst { it.id == currentChartItem.id }

        val previousIndex = currentIndex - 1
        // From index 0 the previous index is -1, so the first item stays selected.
        val previousChartItem = if (previousIndex >= 0) charts[previousIndex] else null
        previousChartItem?.let {
            _chartsPlayback.postValue(
                chartsPlayback.value?.copy(
                    item = previousChartItem,
                    nextTrackItem = previousChartItem
                )
            )

            // Remembers the new item for the current chart, as handleNextChart does.
            handleCurrentChart(previousChartItem)

            chartsPlayback.value?.let { if (it.isPlaying) _playerEvent.postValue(ChartsPlayerEvent.ContinuePlay(previousChartItem.sound)) }
        }
    }

    /**
     * Stores item as the remembered item of the chart named by currentChartName, and does nothing
     * if that name is null or is neither value.
     */
    private fun handleCurrentChart(item: ChartItem) {
        when (currentChartName.value ?: return) {
            "top" -> currentTopChartItem = item
            "new" -> currentNewChartItem = item
        }
    }

    /**
     * The liked flag is saved in the background under the same song_id key that getCharts reads,
     * while the lists in memory are matched by id and marked at once. Both lists are searched, so
     * a song shown in both is marked in both, and the same list objects are posted again so
     * observers refresh.
     */
    override fun likeChart(item: ChartItem) {
        launch {
            dataStore.saveObject(
                key = stringPreferencesKey(DataStoreKeys.DATA_STORE_LIKED_SONG_ID + item.song_id),
                obj = true
            )
        }

        top40.value?.list?.firstOrNull { it.id == item.id }?.liked = true
        _top40.postValue(top40.value)

        novelties.value?.list?.firstOrNull { it.id == item.id }?.liked = true
        _novelties.postValue(novelties.value)
    }

    /**
     * Same steps as likeChart, but saving and marking false.
     */
    override fun disLikeChart(item: ChartItem) {
        launch {
            dataStore.saveObject(
                key = stringPreferencesKey(DataStoreKeys.DATA_STORE_LIKED_SONG_ID + item.song_id),
                obj = false
            )
        }

        top40.value?.list?.firstOrNull { it.id == item.id }?.liked = false
        _top40.postValue(top40.value)

        novelties.value?.list?.firstOrNull { it.id == item.id }?.liked = false
        _novelties.postValue(novelties.value)
    }

    /**
     * Hides the next-track control along with stopping, then tells the player to pause.
     */
    override fun pause() {
        _chartsPlayback.postValue(
            chartsPlayback.value?.copy(
                isPlaying = false,
                nextTrackVisibility = false
            )
        )
        _playerEvent.postValue(ChartsPlayerEvent.Pause)
    }

    /**
     * Starts the player service first when the application is an App, then resumes playback from
     * streamUrl; a null streamUrl is sent as an empty string.
     */
    override fun play() {
        (application as? App)?.ensurePlayerServiceStarted()
        _chartsPlayback.postValue(
            chartsPlayback.value?.copy(
                isPlaying = true,
                nextTrackVisibility = true
            )
        )
        _playerEvent.postValue(ChartsPlayerEvent.ContinuePlay(chartsPlayback.value?.streamUrl.orEmpty()))
    }

    override fun setActivityVisibility(isVisible: Boolean) {
        _isActivityVisible.postValue(isVisible)
    }

    /**
     * The bitmap is loaded before any state changes, so the media info, the playback state and the
     * Start event are all posted after it, in that order.
     */
    override fun startChart(item: ChartItem) {
        (application as? App)?.ensurePlayerServiceStarted()
        launch {
            val bitmap = application.getBitmap(item.image)

            _media.postValue(
                media.value?.copy(
                    artist = item.artist,
                    song = item.song,
                    imageUrl = item.image,
                    imageBitmap = bitmap
                )
            )

            // Because this runs inside the coroutine, it uses the chart name that is current when
            // the bitmap has finished loading.
            handleCurrentChart(item)

            _chartsPlayback.postValue(
                chartsPlayback.value?.copy(
                    isPlaying = true,
                    nextTrackVisibility = true,
                    item = item,
                    nextTrackItem = item
                )
            )

            // Start carries the item's own sound, while play resumes from the streamUrl of the
            // playback state.
            _playerEvent.postValue(ChartsPlayerEvent.Start(item.sound))
        }
    }
}
