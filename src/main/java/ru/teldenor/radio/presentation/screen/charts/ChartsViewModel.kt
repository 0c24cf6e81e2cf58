/*
 * Exposes the chart screen's state by deriving it from the shared chartsWrapper's LiveData, and
 * forwards playback, list switching and like actions to it. The two chart lists are recomputed
 * whenever either their source list or the current playback item changes, and each entry is marked
 * selected when its id matches the playing item. Likes update chartsWrapper first and then send a
 * vote to the repository.
 */
package ru.teldenor.radio.presentation.screen.charts

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.google.gson.Gson
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import okhttp3.RequestBody.Companion.toRequestBody
import ru.teldenor.radio.data.dto.LikeActionRequest
import ru.teldenor.radio.domen.model.ChartItem
import ru.teldenor.radio.domen.repository.MainRepository
import ru.teldenor.radio.player.charts.ChartsPlaybackState
import ru.teldenor.radio.presentation.base.BaseViewModel
import ru.teldenor.radio.utils.analytics.Analytics
import ru.teldenor.radio.utils.combineWith
import ru.teldenor.radio.utils.orFalse

class ChartsViewModel(
    private val mainRepository: MainRepository
) : BaseViewModel() {

    val playbackState: LiveData<ChartsPlaybackState> = chartsWrapper.chartsPlayback

    val currentChart: LiveData<ChartItem?> = chartsWrapper.chartsPlayback.map {
        it.item
    }

    /**
     * Either input changing re-runs this; for example, if the current item has id 7, only the
     * entry with id 7 gets isSelected true, and a null source list gives a null result.
     */
    val topCharts: LiveData<List<ChartItem>?> = chartsWrapper.top40.combineWith(currentChart)
    { chart, item ->
        chart?.list?.map { chartItem ->
            chartItem.copy(isSelected = chartItem.id == item?.id)
        }
    }

    val newCharts: LiveData<List<ChartItem>?> = chartsWrapper.novelties.combineWith(currentChart)
    { chart, item ->
        chart?.list?.map { chartItem ->
            chartItem.copy(isSelected = chartItem.id == item?.id)
        }
    }

    val currentChartName = chartsWrapper.currentChartName


    fun startChart(item: ChartItem) {
        analytics.action(Analytics.ACTION_CHART_START, Analytics.ACTION_PARAM_CHART to item.song)
        chartsWrapper.startChart(item)
    }

    fun play() {
        // This toggles playback: it pauses while playing, otherwise it plays and logs a start
        // event, using an empty song name when there is no current chart.
        if (playbackState.value?.isPlaying.orFalse()) {
            chartsWrapper.pause()
        } else {
            chartsWrapper.play()
            analytics.action(Analytics.ACTION_CHART_START, Analytics.ACTION_PARAM_CHART to (currentChart.value?.song ?: ""))
        }
    }

    fun selectNewChart() {
        chartsWrapper.setChartsNew()
        analytics.action(Analytics.ACTION_NEW_CHART_CLICK)
    }

    fun selectTopChart() {
        chartsWrapper.setChartsTop()
        analytics.action(Analytics.ACTION_TOP40_CLICK)
    }

    /**
     * Liking an item that is already liked sends vote 0, and liking any other item sends vote 1.
     * Being suspend, it has to be called from a coroutine.
     */
    suspend fun likeItem(item: ChartItem) {
        val action = if (item.liked) {
            chartsWrapper.disLikeChart(item)
            0
        } else {
            chartsWrapper.likeChart(item)
            1
        }
        // The request is serialised to JSON with the song_id field, not the item id.
        val actionBody = Gson().toJson(
            LikeActionRequest(
                id = item.song_id,
                vote = action
            )
        ).toRequestBody()
        // The network call is made only after chartsWrapper has already been changed.
        mainRepository.like(actionBody)
    }


    @Throws(IOException::class)
    fun getSHA256Hash(input: String): String {
        // SHA-256 gives 32 bytes, which become 64 hex characters, and substring(21) returns the
        // last 43 of them.
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            val bytes = digest.digest(input.toByteArray(Charsets.UTF_8))
            // Only the tail of the hex digest is kept
            bytes.joinToString("") { "%02x".format(it) }
                .substring(21)
        } catch (e: NoSuchAlgorithmException) {
            // A missing SHA-256 provider is rethrown as an unchecked exception.
            throw RuntimeException("SHA-256 algorithm not found", e)
        }
    }

    fun nextChart() {
        chartsWrapper.nextChart()
    }

    fun previousChart() {
        chartsWrapper.previousChart()
    }

}
