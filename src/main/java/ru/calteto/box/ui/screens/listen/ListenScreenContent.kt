/*
 * Drives the listen screen (full screen or mini-player) from the model's playlist and the shared
 * `App.player` state. `init` must be called once, first: it stores the view, model, lifecycle
 * owner and fragment manager, wires the header buttons and registers LiveData observers. Any
 * change to the playlist, media info or media image goes through `flushState`, which picks one of
 * three modes. Those modes set `currentMode`, enable or disable the header controls and fill the
 * header and the recycler list. `ItemViewHolder` reads the enclosing class's model, fragment
 * manager and time format to bind each playlist entry.
 */
package ru.calteto.box.ui.screens.listen

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.webkit.URLUtil
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import by.renvivia.katzext.adapters.SimpleRecyclerViewAdapter
import by.renvivia.katzext.adapters.SimpleViewHolder
import by.renvivia.katzext.utils.asyncUI
import by.renvivia.katzext.utils.getThemeColor
import by.renvivia.katzext.utils.makeGone
import by.renvivia.katzext.utils.makeInvisible
import by.renvivia.katzext.utils.makeVisible
import by.renvivia.katzext.utils.makeVisibleOrGone
import by.renvivia.katzext.utils.makeVisibleOrInvisible
import by.renvivia.katzext.widgets.ExtendTextView
import by.renvivia.katzext.widgets.SlideMenuLayout

import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.listen_list_item.view.*

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.data.DaastCover
import ru.calteto.box.data.Hook
import ru.calteto.box.data.MediaCover
import ru.calteto.box.data.MediaInfo
import ru.calteto.box.data.PlaylistItem
import ru.calteto.box.ui.dialogs.ShareSongDialog
import ru.calteto.box.ui.dialogs.ShareSongDialogModel
import ru.calteto.box.ui.dialogs.ShareSongDialogType
import ru.calteto.box.ui.dialogs.StationSelectionDialog
import ru.calteto.box.utils.current
import ru.calteto.box.utils.setHtmlText

/**
 * Acts as a `LayoutContainer` over the view passed to `init`, and as a lifecycle observer so that
 * stopping the owner stops playlist updates.
 */
class ListenScreenContent : LayoutContainer, LifecycleObserver {

    private lateinit var contentView: View
    private lateinit var model: ListenScreenModel
    lateinit var lifecycle: LifecycleOwner
    private lateinit var fragmentManager: FragmentManager
    /**
     * Holds one of the `MODE_*` constants. It is 0 until the first mode is set, so the play button
     * ignores taps until content mode is reached.
     */
    private var currentMode = 0
    /**
     * Guards `setupPlaybackButton` so that repeated loading calls don't restart the spinner
     * animation.
     */
    private var isPlayButtonInLoadingState: Boolean = false
    /**
     * Formats playlist start times as hours:minutes in the device locale. The instance is shared
     * by every item holder.
     */
    private var listTimeFormat: SimpleDateFormat =
        SimpleDateFormat("HH:mm", Locale.getDefault())
    private lateinit var adapter: SimpleRecyclerViewAdapter<PlaylistItem>

    override val containerView: View
        get() = contentView

    /**
     * Every other member reads the lateinit fields assigned here, so calling anything before
     * `init` throws.
     */
    fun init(
        view: View,
        model: ListenScreenModel,
        lifecycle: LifecycleOwner,
        fragmentManager: FragmentManager
    ) {
        this.contentView = view
        this.model = model
        this.lifecycle = lifecycle
        this.fragmentManager = fragmentManager
        val context = view.context
        // Registers this object so that `onStopped` runs when the owner reaches ON_STOP.
        lifecycle.lifecycle.addObserver(this)

        // Error mode
        view.findViewById<AppCompatButton>(R.id.errorButton).setOnClickListener {
            // Switches to loading mode before the reload, so the error group is hidden and the
            // spinner shows while the request runs.
            setLoadingMode()
            model.reloadData()
        }

        // Starts empty and is filled by `setContentMode`. The `ItemViewHolder` constructor
        // reference builds each row.
        adapter = SimpleRecyclerViewAdapter<PlaylistItem>(ArrayList(), { id }, this::ItemViewHolder)
        view.findViewById<RecyclerView>(R.id.listenList).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }

        view.findViewById<RecyclerView>(R.id.listenList).adapter = adapter

        view.findViewById<ImageView>(R.id.listenHeaderStationLogo).makeVisible()

        view.findViewById<ImageView>(R.id.listenHeaderHq).makeVisible()
        // Hq button
        view.findViewById<ImageView>(R.id.listenHeaderHq).setOnClickListener {
            // Flips the quality flag. If audio is playing, the station restarts under the new
            // setting and the button shows the spinner until the `playerIsPlaying` observer
            // redraws it.
            App.player.hq = !App.player.hq
            view.findViewById<ImageView>(R.id.listenHeaderHq).setImageResource(if (App.player.hq) R.drawable.ic_hq_on else R.drawable.ic_hq_off)
            if (App.player.playerIsPlaying.value) {
                App.player.playCurrentStation()
                setupPlaybackButton(
                    true,
                    false
                )
            }
        }

        // Prev button
        view.findViewById<ImageView>(R.id.listenHeaderPrev).setOnClickListener {
            // Clears the brought-by cover and posts an end signal before switching, so the ad
            // image from the old station is hidden. The next handler repeats these steps.
            App.player.daastImage.postValue(DaastCover(null, null, null))
            App.analytics.logEvent {
                if (model.contentType == ListenScreenContentType.SCREEN)
                    eventMainChangeChannel
                else eventMiniPlayerChangeChannel
            }
            App.player.daastEndObserver.postValue(true)
            // Forwards the current playing flag, so the station switch keeps the present play or
            // pause state as the player decides.
            App.player.prevStation(App.player.playerIsPlaying.value)
        }

        // Next button
        view.findViewById<ImageView>(R.id.listenHeaderNext).setOnClickListener {
            App.player.daastImage.postValue(DaastCover(null, null, null))
            App.analytics.logEvent {
                if (model.contentType == ListenScreenContentType.SCREEN)
                    eventMainChangeChannel
                else eventMiniPlayerChangeChannel
            }
            App.player.daastEndObserver.postValue(true)
            App.player.nextStation(App.player.playerIsPlaying.value)
        }

        // Play button
        view.findViewById<AppCompatImageView>(R.id.listenHeaderPlaybackBtn).setOnClickListener {
            // Taps are ignored in loading and error modes. In content mode the tap toggles on
            // `playerIsPlaying`, and the event name depends on whether this is the main screen or
            // the mini-player.
            if (currentMode == MODE_CONTENT) {
                val isPlaying = App.player.playerIsPlaying.value

                if (isPlaying) {
                    App.analytics.logEvent {
                        if (model.contentType == ListenScreenContentType.SCREEN)
                            eventMainPause
                        else
                            eventMiniPlayerPause
                    }
                    App.player.pause()
                } else if (!isPlaying) {
                    App.analytics.logEvent {
                        if (model.contentType == ListenScreenContentType.SCREEN)
                            eventMainPlay
                        else
                            eventMiniPlayerPlay
                    }
                    App.player.playCurrentStation()
                }

            }
        }

        // Data observers
        model.playlist.observeLater(lifecycle) {
            flushState()
        }
        App.player.mediaInfo.observeLater(lifecycle) {
            flushState()
        }
        App.player.mediaImage.observeLater(lifecycle) {
            flushState()
        }

        App.player.playerIsPlaying.observeLater(lifecycle) {
            // Outside content mode the button stays as the current mode left it, for example as a
            // spinner while loading.
            if (currentMode == MODE_CONTENT)
                setupPlaybackButton(false, it)
        }
        // Each station change reloads the playlist, and the result reaches the screen through the
        // playlist observer.
        App.player.currentStation.observe(lifecycle) {
            model.reloadPlaylist()
        }


        // Хэндлер смены лого радиостанции
        App.player.mediaImage.observe(lifecycle) { image ->
            view.findViewById<ImageView>(R.id.listenHeaderStationLogo).setImageBitmap(null)
            // The logo is cleared first. The station's image128 logo is loaded only for stations
            // not named "residance", and only when the track image URL differs from the station's
            // logo_cover entry.
            App.player.currentStation.value?.let { station ->
                if(station.name!="residance")
                {
                    if (image.data?.url != station.logos["logo_cover"]) {
                        Picasso.get()
                            .load(station.logos["image128"])
                            .into(view.findViewById<ImageView>(R.id.listenHeaderStationLogo))
                    }
                }
            }
        }

        // Хэндлер даста с логотипом brought by
        App.player.daastImage.observe(lifecycle) { broughtBy ->
            if(broughtBy.data?.imageUrl != null)
            {
                view.findViewById<ImageView>(R.id.daastImage).makeVisibleOrInvisible(true)

                Picasso.get()
                    .load(broughtBy.data?.imageUrl)
                    .into(view.findViewById<ImageView>(R.id.daastImage))
                view.findViewById<ImageView>(R.id.daastImage).setOnClickListener {
                    // The click is reported to the player before anything else. A browser intent
                    // starts only when the click URL passes `URLUtil.isValidUrl`.
                    App.player.daastClicked()
                    if(URLUtil.isValidUrl(broughtBy.data.clickUrl))
                        context.startActivity(Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(broughtBy.data.clickUrl)
                        ))
                }
            }
            else
            {
                view.findViewById<ImageView>(R.id.daastImage).makeVisibleOrInvisible(false)
            }
        }
    }

    fun makeReloadPlayList() {
        model.reloadPlaylist()
    }

    /**
     * Loading takes priority over error, and error over content. For example, a playlist that is
     * loading and still holds old data shows the loading mode.
     */
    private fun flushState() {
        val media = App.player.mediaInfo.data
        val image = App.player.mediaImage.data
        val playlist = model.playlist.value

        if (playlist.isLoading) {
            setLoadingMode()
        } else if (playlist.data == null) {
            setErrorMode()
        } else {
            // Content mode needs media info and a media image to be present whenever the playlist
            // holds data.
            setContentMode(media!!, image!!, playlist.data!!)
        }
    }

    /**
     * The picked station is passed to the player with the current playing flag.
     */
    fun showStationSelectionDialog(context: Context) {
        StationSelectionDialog.show(context) {
            App.player.setStation(it, App.player.playerIsPlaying.value)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStopped() {
        model.stopPlaylistUpdates()
    }

    /**
     * When `isLoading` is true, `isPlaying` is ignored. When it is false, the animation is cleared
     * and the icon shows pause while playing and play otherwise.
     */
    private fun setupPlaybackButton(isLoading: Boolean, isPlaying: Boolean) {

        Log.i("play","setupPlaybackButton isLoading "+isLoading +" isPlaying "+ isPlaying   )

        val button = contentView.findViewById<AppCompatImageView>(R.id.listenHeaderPlaybackBtn)
        if (isLoading) {
            if (!isPlayButtonInLoadingState) {
                isPlayButtonInLoadingState = true
                button.setImageResource(R.drawable.ic_playback_loading)
                val rotation =
                    RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                        repeatCount = RotateAnimation.INFINITE
                        interpolator = LinearInterpolator()
                        // A duration of 1000 ms gives one full turn per second, repeating with no
                        // end until `clearAnimation`.
                        duration = 1000
                    }
                button.startAnimation(rotation)
            }
        } else {
            isPlayButtonInLoadingState = false
            button.clearAnimation()
            button.setImageResource(if (isPlaying) R.drawable.ic_playback_pause else R.drawable.ic_playback_play)
        }
    }

    /**
     * Only the two groups are toggled here. The header controls keep whatever state the last mode
     * gave them.
     */
    private fun setErrorMode() {
        currentMode = MODE_ERROR
        contentView.findViewById<View>(R.id.listenErrorGroup).makeVisible()
        contentView.findViewById<SlideMenuLayout>(R.id.listenContentGroup).makeGone()
    }

    /**
     * Disables the hq, prev, next and more buttons so they can't act on stale data. Content mode
     * enables them again.
     */
    private fun setLoadingMode() {
        currentMode = MODE_LOADING

        contentView.findViewById<View>(R.id.listenErrorGroup).makeGone()
        contentView.findViewById<SlideMenuLayout>(R.id.listenContentGroup).makeVisible()
        contentView.findViewById<ImageView>(R.id.listenHeaderHq).isEnabled = false
        contentView.findViewById<ImageView>(R.id.listenHeaderPrev).isEnabled = false
        contentView.findViewById<ImageView>(R.id.listenHeaderNext).isEnabled = false
        contentView.findViewById<ImageView>(R.id.listenHeaderMore).isEnabled = false

        contentView.findViewById<ExtendTextView>(R.id.listenHeaderSong).makeInvisible()
        contentView.findViewById<ExtendTextView>(R.id.listenHeaderSinger).setText(R.string.listen_loading)
        setupPlaybackButton(true, false)
    }

    /**
     * The hq icon becomes invisible when the stream has no HQ variant.
     */
    private fun setContentMode(media: MediaInfo, image: MediaCover, playlist: ArrayList<PlaylistItem>) {
        currentMode = MODE_CONTENT
        contentView.findViewById<ImageView>(R.id.listenHeaderHq).isEnabled = true
        contentView.findViewById<ImageView>(R.id.listenHeaderPrev).isEnabled = true
        contentView.findViewById<ImageView>(R.id.listenHeaderNext).isEnabled = true
        contentView.findViewById<ImageView>(R.id.listenHeaderMore).isEnabled = true

        contentView.findViewById<ExtendTextView>(R.id.listenHeaderSong).makeVisible()
        contentView.findViewById<ImageView>(R.id.listenHeaderHq).makeVisibleOrInvisible(media.hasHq)
        // удаляем текущий хук из отображения
        val playlistLocal = ArrayList(playlist)
        playlistLocal.remove(playlist.current)

        // `setData` is followed by a full `notifyDataSetChanged`, so every visible row is rebound.
        adapter.setData(playlistLocal)

        adapter.notifyDataSetChanged()
        contentView.findViewById<ExtendTextView>(R.id.listenHeaderSong).makeVisible().setText(media.song)
        contentView.findViewById<ExtendTextView>(R.id.listenHeaderSinger).makeVisible().setText(media.artist)
        if (image.bitmap == null) {
            contentView.findViewById<ImageView>(R.id.listenHeaderImage).setImageResource(R.drawable.ic_image_placeholder)
        } else {
            contentView.findViewById<ImageView>(R.id.listenHeaderImage).setImageBitmap(image.bitmap)
        }

        setupPlaybackButton(false, App.player.playerIsPlaying.value)

        contentView.findViewById<ImageView>(R.id.listenHeaderHq).setImageResource(if (App.player.hq) R.drawable.ic_hq_on else R.drawable.ic_hq_off)

        // More button
        contentView.findViewById<ImageView>(R.id.listenHeaderMore).setOnClickListener {
            App.analytics.logEvent {
                if (model.contentType == ListenScreenContentType.SCREEN)
                    eventMainMore
                else
                    eventMiniPlayerMore
            }
            val type = if (model.contentType == ListenScreenContentType.SCREEN) ShareSongDialogType.MAIN_PLAYER else ShareSongDialogType.MINI_PLAYER
            val dialogModel = ShareSongDialogModel(null, image.bitmap, media.artist ?: "", media.song ?: "", type)
            ShareSongDialog().show(dialogModel, fragmentManager, "")
        }
    }


    /**
     * An inner class, so it can use the enclosing model, fragment manager, lifecycle and time
     * format.
     */
    private inner class ItemViewHolder(parent : ViewGroup ):
        SimpleViewHolder<PlaylistItem>(R.layout.listen_list_item, parent), LayoutContainer {

        override val containerView: View? = itemView

        /**
         * Set by `bind`. The click handlers do nothing until a row has been bound.
         */
        private var data: PlaylistItem? = null

        init {
            containerView!!.listenListMore.setOnClickListener {
                if (data != null) {
                    App.analytics.logEvent {
                        if (model.contentType == ListenScreenContentType.SCREEN)
                            eventMainHookMore
                        else
                            eventMiniPlayerHookMore
                    }
                    val type = if (model.contentType == ListenScreenContentType.SCREEN) ShareSongDialogType.MAIN_PLAYER_HOOK else ShareSongDialogType.MINI_PLAYER_HOOK
                    val dialogModel = ShareSongDialogModel(data!!.image, null, data!!.artist, data!!.song, type)
                    ShareSongDialog().show(dialogModel, fragmentManager, "")
                }
            }
            // Tapping a row with a non-blank file toggles its hook. If the player URL equals this
            // file the hook stops, otherwise a hook is built from the station title (or an empty
            // one) and played. The stop icon is updated at once, without waiting for a rebind.
            itemView.setOnClickListener {
                if (!data?.file.isNullOrBlank()) {
                    if (App.player.playerUrl.value == data!!.file) { // hook is playing - stop it
                        App.player.stopHook()
                        itemView.listenListHookStopImage.makeGone()
                    } else {
                        //start hook
                        App.analytics.logEvent {
                            if (model.contentType == ListenScreenContentType.SCREEN)
                                eventMainHookPlay
                            else
                                eventMiniPlayerHookPlay
                        }
                        App.player.play(Hook(App.player.currentStation.value?.title?:"", data!!.artist, data!!.song, data!!.image, data!!.file))
                        itemView.listenListHookStopImage.makeVisible()
                    }
                }
            }
        }

        /**
         * Upcoming entries show a themed "next" label. The others show their start time, with
         * seconds turned into milliseconds: start 90 becomes `Date(90000)`.
         */
        override fun bind(data: PlaylistItem) {
            this.data = data


            val time = itemView.listenListTime
            if (data.next) {
                time.setText(R.string.listen_next)
                time.setTextColor(time.context.getThemeColor(R.attr.appColorListenNextColor))
            } else {
                time.text = listTimeFormat.format(Date(data.start * 1000))
                time.setTextColor(ContextCompat.getColor(time.context, R.color.black))
            }
            // The stop icon shows only on the row whose file the player is currently playing.
            itemView.listenListHookStopImage.makeVisibleOrGone(App.player.playerUrl.value == data.file)

            // The cover URL is awaited inside a coroutine tied to the lifecycle; a holder bound to
            // another item meanwhile keeps that item's cover.
            lifecycle.asyncUI {
                val cover = App.data.getCoverURL(data).await()
                if (this@ItemViewHolder.data !== data) return@asyncUI
                Picasso.get()
                    .load(cover)
                    .fit()
                    .placeholder(R.drawable.ic_image_placeholder)
                    .into(itemView.listenListImage)
            }
            // Artist and song are rendered as HTML text.
            itemView.listenListSinger.setHtmlText(data.artist)
            itemView.listenListSong.setHtmlText(data.song)
        }
    }

    /**
     * Values for `currentMode`. They are kept nonzero so the initial 0 matches no mode.
     */
    companion object {
        private const val MODE_ERROR = 1
        private const val MODE_LOADING = 2
        private const val MODE_CONTENT = 3
    }
}
