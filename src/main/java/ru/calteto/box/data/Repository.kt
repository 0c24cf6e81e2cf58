/*
 * Holds the app's shared state and server access. A Retrofit client points at a configurable
 * server, and its network interceptor records the server clock offset from each response's Date
 * header. The Room database opens lazily. Three inner modules share the outer instance.
 * PreferencesModule maps SharedPreferences keys to delegated properties through Pref. PlayerModule
 * keeps playback state as observable values and forwards station changes to top-level functions
 * run through asyncUI. DataModule loads the core configuration on first read, derives charts,
 * banners, news and playlists from it, and repeats two refresh jobs on a main-thread Handler.
 */
package ru.calteto.box.data

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import by.renvivia.katzext.utils.AppLiveData
import by.renvivia.katzext.utils.ExtLiveData
import by.renvivia.katzext.utils.XmlParser
import by.renvivia.katzext.utils.async
import by.renvivia.katzext.utils.asyncUI
import com.squareup.picasso.Picasso
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.text.DateFormat
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty0
import ru.calteto.box.utils.bodyOrNull
import ru.calteto.box.utils.getCurrent
import ru.calteto.box.utils.getUpdateDelay
import ru.calteto.box.data.playCurrentStation as playCurrentStationNow
import ru.calteto.box.data.prevStation as prevStationNow
import ru.calteto.box.data.nextStation as nextStationNow
import ru.calteto.box.data.setStation as setStationNow

/** The box app's data: its server (api), the loaded data, the player's state and the preferences. */
class Repository(private val context: Context) {

    /** The server's address: the setting box.server, by default the one the app was made for. */
    private val server = System.getProperty("box.server", "http://radio-host.example")!!

    /** Server time minus this device's time, from the Date header of the server's answers. */
    @Volatile
    private var serverTimeOffset = 0L

    val api: Api = Retrofit.Builder()
            .baseUrl("$server/")
            .client(OkHttpClient.Builder().addNetworkInterceptor { chain ->
                val request = System.currentTimeMillis()
                // The interceptor must return the response unchanged, which also() ensures. Being
                // a network interceptor, it runs once per network call, including redirects, and
                // not for responses served from OkHttp's cache.
                chain.proceed(chain.request()).also { response ->
                    response.headers().getDate("Date")?.let {
                        val time = ServerTimeData(request, it.time)
                        // The offset is recomputed from the ServerTimeData built for this
                        // response, so the latest answer wins. Until any answer carries a Date
                        // header, the offset stays 0.
                        serverTimeOffset = time.server - time.request
                    }
                }
            }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Api::class.java)

    val data = DataModule()
    val player = PlayerModule()
    val preferences = PreferencesModule()

    /**
     * Opened only on the first vote check or vote toggle. Main-thread queries are allowed because
     * isChartItemVoted queries synchronously, outside any async block.
     */
    private val database by lazy {
        Room.databaseBuilder(context, AppDatabase::class.java, "box.db").allowMainThreadQueries().build()
    }

    /** A preference kept under [key] in the preferences that [prefs] gives. */
    private class Pref<T>(private val prefs: KProperty0<*>, private val key: String, private val default: T,
                          private val setBoolean: ((SharedPreferences.Editor, String, Boolean) -> SharedPreferences.Editor)? = null)
        : ReadWriteProperty<Any, T> {

        /**
         * The typed getter is chosen from the default's runtime type. Any default that is not a
         * Boolean, Int or Long is read as a String, so another type would fail the cast to String.
         */
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any, property: KProperty<*>): T {
            // The SharedPreferences instance is fetched through the property on every read, so
            // reassigning PreferencesModule.prefs takes effect at once for delegates bound to
            // ::prefs.
            val shared = prefs.get() as SharedPreferences
            return when (default) {
                is Boolean -> PrefBooleanGetter(shared, key, default)
                is Int -> shared.getInt(key, default)
                is Long -> shared.getLong(key, default)
                else -> shared.getString(key, default as String)
            } as T
        }

        /**
         * The branch follows the runtime type of the value being stored. Booleans go through the
         * custom setBoolean when one was given, otherwise through putBoolean.
         */
        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            val editor = (prefs.get() as SharedPreferences).edit()
            when (value) {
                is Boolean -> (setBoolean ?: { e, k, v -> e.putBoolean(k, v) })(editor, key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                else -> editor.putString(key, value as String)
            }
            // apply() updates the in-memory preferences immediately and writes them to disk in the
            // background. Without it, the edit would be discarded.
            editor.apply()
        }
    }

    inner class PreferencesModule {
        /**
         * All keys live in the private preferences file "box".
         */
        var prefs: SharedPreferences = context.getSharedPreferences("box", Context.MODE_PRIVATE)

        var alarmEnabled: Boolean by Pref(PrefsReference(this), "alarmEnabled", false)
        /** The alarm's days, a set of ALARM_DAY_KEYS bits. */
        var alarmDays: Long by Pref(PrefsReference(this), "alarmDays", 0L)
        /** The alarm's time in minutes from midnight. */
        var alarmTime: Long by Pref(PrefsReference(this), "alarmTime", 8 * 60L)
        /** The title of the station the alarm plays. */
        var alarmStation: String by Pref(PrefsReference(this), "alarmStation", "")
        var autoPlay: Boolean by Pref(PrefsReference(this), "autoPlay", false)
        var deviceToken: String by Pref(PrefsReference(this), "deviceToken", "")
        /**
         * Only writes go through PrefBooleanSetter. Reads use the same Boolean path as the other
         * flags.
         */
        var eventNotifications: Boolean by Pref(PrefsReference(this), "eventNotifications", false, PrefBooleanSetter)
        var launchCount: Int by Pref(PrefsReference(this), "launchCount", 0)
        var rateDialogEnabled: Boolean by Pref(PrefsReference(this), "rateDialogEnabled", true)
        var rateDialogLastOpenDate: Long by Pref(PrefsReference(this), "rateDialogLastOpenDate", 0L)
        /**
         * These two delegates read the prefs property directly instead of going through
         * PrefsReference.
         */
        var isDarkMode: Boolean by Pref(::prefs, "isDarkMode", false)
        var regionStation: String by Pref(::prefs, "regionStation", "")

        /** The rate screen is due while it is enabled and was last shown 21 days ago or more. */
        val isRateDialogNecessary: Boolean
            get() = rateDialogEnabled && System.currentTimeMillis() - rateDialogLastOpenDate >= 21 * 24 * 3600 * 1000L
    }

    inner class PlayerModule {
        /**
         * Lets code outside the class reach the owning Repository from a PlayerModule.
         */
        val repository: Repository get() = this@Repository

        /** Plays the stations' high quality streams. */
        var hq = false
        val currentStation = AppLiveData<Station?>(null)
        /** What the player plays; null: paused. */
        val playerUrl = AppLiveData<String?>(null)
        val playerIsPlaying = AppLiveData(false)
        val mediaInfo = ExtLiveData(MediaInfo(null, false, null, null))
        val mediaImage = ExtLiveData(MediaCover(null, null))
        val daastImage = ExtLiveData(DaastCover(null, null, null))
        val daastIsClicked = MutableLiveData<Unit>()
        val daastEndObserver = AppLiveData(true)
        /** Set when the player reached the end of what it played. */
        val onFinished = MutableLiveData<Unit>()
        /** The preview (hook) that plays instead of the station, or null. */
        val currentHook = AppLiveData<Hook?>(null)
        /** Every station with the track it plays now. */
        val shortPlaylists = ExtLiveData<ArrayList<ThreadInfo>>(null)
        val sideMenuCollapseAction = AppLiveData(false)
        /** The device's last known location. */
        var location: Location? = null
            private set

        /**
         * Posts a one-shot event. Several posts before the main thread runs deliver only one
         * value, as with any MutableLiveData.postValue.
         */
        fun daastClicked() = daastIsClicked.postValue(Unit)

        fun actionCollapseSideMenu(collapse: Boolean) = sideMenuCollapseAction.postValue(collapse)

        /**
         * Playing and pausing a station are both expressed only through playerUrl: a URL to play,
         * or null for paused.
         */
        fun play(url: String) = playerUrl.postValue(url)

        /**
         * A hook is tracked separately from playerUrl. stopHook clears it.
         */
        fun play(hook: Hook) = currentHook.postValue(hook)

        fun stopHook() = currentHook.postValue(null)

        fun pause() = playerUrl.postValue(null)

        fun playCurrentStation() {
            // The aliased import is required here. An unqualified playCurrentStation() would
            // resolve to this member and call itself instead of the top-level function.
            asyncUI { playCurrentStationNow() }
        }

        fun prevStation(forcePlay: Boolean) {
            asyncUI { prevStationNow(forcePlay) }
        }

        fun nextStation(forcePlay: Boolean) {
            asyncUI { nextStationNow(forcePlay) }
        }

        /**
         * forcePlay defaults to false. playSelectedRegionStation is the one caller here that
         * passes true.
         */
        fun setStation(station: Station?, forcePlay: Boolean = false) {
            asyncUI { setStationNow(station, forcePlay) }
        }

        fun playSelectedRegionStation(station: Station?) = setStation(station, true)

        /**
         * This is the only place location is written, since its setter is private.
         */
        fun setCurrentLocation(location: Location) {
            this.location = location
        }
    }

    inner class DataModule {

        /**
         * Both refresh jobs run on the main thread. Each run removes its own pending callback
         * before re-posting, so at most one chain per job is queued.
         */
        private val updates = Handler(Looper.getMainLooper())
        /**
         * The same wrapper instance is passed to both post and removeCallbacks. Handler matches
         * callbacks by instance, so stop calls can find it.
         */
        private val mediaInfoUpdate = RunnableWrapper(::updateMediaInfo)
        private val shortPlaylistsUpdate = RunnableWrapper(::updateShortPlaylists)
        private val coreDataLive = ExtLiveData<CoreData>(null)

        /** The core data (stations, the other data's URLs); read while none is loaded or loading, it loads. */
        val coreData: ExtLiveData<CoreData>
            get() = coreDataLive.also { if (it.data == null && !it.value.isLoading) it.load { loadCoreData() } }

        /** Whether an activity of the app is in the foreground (set through [foreground]). */
        val isForeground = AppLiveData(false)
        var foreground: Boolean
            get() = isForeground.value
            set(value) = isForeground.postValue(value)

        /** Whether the station played when a preview (hook) started. */
        var preHookIsPlaying = false

        /**
         * Example: device time 1,000,000 ms with an offset of 3,000 gives 1,003,000. Before any
         * server answer, this is just the device time.
         */
        val serverTimeInMillis: Long get() = System.currentTimeMillis() + serverTimeOffset

        /**
         * Each read of this property starts a new load. Nothing is cached.
         */
        val charts get() = async { getCharts() }

        val programs get() = async { loadPrograms(this@Repository) }

        fun getPlaylist(station: Station?) = async { loadPlaylist(station)?.let { ArrayList(it) } }

        /** The cover of a playlist item: its iTunes artwork (kept in a cache), else the station's cover logo. */
        fun getCoverURL(item: PlaylistItem) = async {
            // The cache is tried first. The network lookup runs only if an iTunes URL can be
            // built, and it falls back to the station logo itself. The last fallback covers a URL
            // that cannot be built.
            ITunesApiHelper.getFromCache(item.artist, item.song)
                    ?: ITunesApiHelper.buildITunesJsonUrl(item.artist, item.song)?.let { getCoverURL(it, item) }
                    ?: player.currentStation.value?.logos?.get("logo_cover")
        }

        /** The stream of [station] to play: its high quality one (highest bitrate) or its default one. */
        fun getAudioUrl(station: Station, hq: Boolean): String {
            // With no streams at all, the result is an empty string. Example: streams with
            // bitrates "64" (default), "128" and "aac" give the 64 stream normally and the 128
            // stream for hq. A non-numeric bitrate counts as 0, and among equal bitrates the first
            // stream wins.
            val default = station.streams.firstOrNull { it.default } ?: station.streams.firstOrNull() ?: return ""
            return if (hq) (station.streams.maxByOrNull { it.bitrate.toIntOrNull() ?: 0 } ?: default).url else default.url
        }

        /**
         * A non-zero count means a local vote record exists. The query runs on the calling thread.
         */
        fun isChartItemVoted(item: ChartItem) = database.getChartVotesDao().isVoted(item.id) != 0

        /** Sends a vote for [item] (or takes it back when [voted]) to [voteUrl]; kept here once the server took it. */
        fun toggleChartItemVote(voteUrl: String, item: ChartItem, voted: Boolean, token: String) = async {
            // Uri.Builder encodes the parameters. Example: a vote for voteId 7 appends
            // ?id=7&token=…&action=vote, and taking it back uses action=unvote.
            val url = android.net.Uri.parse(voteUrl).buildUpon()
                    .appendQueryParameter("id", item.voteId.toString())
                    .appendQueryParameter("token", token)
                    .appendQueryParameter("action", if (voted) "unvote" else "vote")
                    .build().toString()
            // The body is closed at once to free the connection. The local record changes only
            // when a body came back, so a failed request leaves the stored vote state as it was.
            api.getRaw(url).bodyOrNull()?.let {
                it.close()
                if (voted) database.getChartVotesDao().delete(ChartItemVote(item.id))
                else database.getChartVotesDao().insert(ChartItemVote(item.id))
            }
        }

        /**
         * Removing first means a second start does not double the chain. The first run happens on
         * the next main-loop turn.
         */
        fun startMediaInfoUpdates() {
            updates.removeCallbacks(mediaInfoUpdate)
            updates.post(mediaInfoUpdate)
        }

        fun stopMediaInfoUpdates() = updates.removeCallbacks(mediaInfoUpdate)

        fun startShortPlaylistsUpdates() {
            updates.removeCallbacks(shortPlaylistsUpdate)
            updates.post(shortPlaylistsUpdate)
        }

        fun stopShortPlaylistUpdates() = updates.removeCallbacks(shortPlaylistsUpdate)

        /** Shows what the current station plays now (artist, song, cover), again when the next track starts. */
        private fun updateMediaInfo() {
            // With no current station, the method returns without rescheduling, so the chain stops
            // until startMediaInfoUpdates is called again.
            val station = player.currentStation.value ?: return
            asyncUI {
                val playlist = async { loadShortPlaylist(station)?.let { ArrayList(it) } }.await()
                // An empty or missing playlist leaves item null, so only the station title and its
                // cover logo are shown.
                val item = playlist?.takeIf { it.isNotEmpty() }?.getCurrent()
                // not while a preview (hook) plays: it shows its own track (once it ended, the station plays again)
                if (player.currentStation.value === station && player.currentHook.value.let { it == null || it.file != player.playerUrl.value }) {
                    // High quality counts as available only when the highest-bitrate stream's URL
                    // differs from the default one.
                    val hasHq = getAudioUrl(station, true) != getAudioUrl(station, false)
                    player.mediaInfo.postValue(MediaInfo(station.title, hasHq, item?.artist, item?.song))
                    val cover = item?.let { getCoverURL(it).await() } ?: station.logos["logo_cover"]
                    // The image is reloaded only when the cover URL changes, so the bitmap is not
                    // downloaded again on every refresh. Picasso's get() downloads synchronously,
                    // and an empty or null URL yields a cover without a bitmap.
                    if (cover != player.mediaImage.data?.url) player.mediaImage.load {
                        MediaCover(cover, cover?.takeIf { it.isNotEmpty() }?.let { Picasso.get().load(it).get() })
                    }
                }
                updates.removeCallbacks(mediaInfoUpdate)
                // The delay comes from the playlist (15 s when there is none) and is clamped to 5
                // to 60 s. For example, 2 becomes 5 s and 90 becomes 60 s. Rescheduling happens
                // even if the station changed during the load.
                updates.postDelayed(mediaInfoUpdate, ((playlist?.getUpdateDelay() ?: 15L).coerceIn(5L, 60L)) * 1000L)
            }
        }

        /** Shows every station with what it plays now, again every 15 s. */
        private fun updateShortPlaylists() {
            asyncUI {
                // Waits for the core data. Without it the list is empty, and an empty list is
                // still posted.
                val stations = coreData.await()?.stations.orEmpty()
                // All stations' playlists load concurrently and are then awaited in station order,
                // so index i pairs each result with its station. The server time is read as each
                // result arrives.
                val threads = stations.map { station ->
                    async { loadShortPlaylist(station)?.let { ArrayList(it) } }
                }.mapIndexed { i, playlist ->
                    ThreadInfo(stations[i], playlist.await()?.takeIf { it.isNotEmpty() }?.getCurrent(), serverTimeInMillis)
                }
                player.shortPlaylists.postValue(ArrayList(threads))
                updates.removeCallbacks(shortPlaylistsUpdate)
                // Repeats every 15 s regardless of how long the loads took.
                updates.postDelayed(shortPlaylistsUpdate, 15000L)
            }
        }

        /**
         * Reading coreData may trigger its load. The result is null when there is no core data, no
         * banner URL or no response body.
         */
        suspend fun getBanners() = data
                .coreData.await()?.bannerUrl?.let {
            api.getRaw(it).bodyOrNull()?.byteStream()?.let {
                val banners = arrayListOf<Banner>()
                XmlParser.parse(it) {
                    item("main") {
                        item("banner") { attrs ->
                            banners.add(Banner().apply {
                                attrs.entries.forEach {
                                    // Only these six attributes are copied. Any other attribute of
                                    // a banner element is ignored.
                                    when (it.key) {
                                        "banImage" -> banImage = it.value
                                        "banPic" -> banPic = it.value
                                        "banLink" -> banLink = it.value
                                        "banId" -> banId = it.value
                                        "banPicSmall" -> banPicSmall = it.value
                                        "banTarget" -> banTarget = it.value
                                    }
                                }
                            })
                        }
                    }
                }
                banners
            }
        }

        suspend fun getCharts() =
                coreData
                        .await()
                        ?.chartsUrl?.let {
                    api.getCharts(it).bodyOrNull()
                }

        /**
         * The configuration is read from a fixed path on the server.
         */
        suspend fun loadCoreData() = api.getConfig("$server/online/mobile_app/conf.next.json").bodyOrNull()

        /**
         * The bound reference is taken from the coreData getter, so reading this property can also
         * start the core data load.
         */
        val observeCoreData: ((CoreData) -> Unit) -> Unit get() = coreData::observeLoadedAnywhereOnce

        // iTunes artwork if found (cached), otherwise the current station's cover logo
        suspend fun getCoverURL(url: String, item: PlaylistItem): String? {
            // The first result's 100-pixel artwork is cached under artist and song, so later
            // covers for the same track skip the network.
            val itunesLogo = api.getITunesData(url).bodyOrNull()?.results?.firstOrNull()?.artworkUrl100.apply {
                this?.let { ITunesApiHelper.putToCache(item.artist, item.song, it) }
            }
            return if (itunesLogo != null) itunesLogo else player.currentStation.value?.logos?.get("logo_cover")
        }

        /**
         * Reads rss/channel/item entries from the feed. Missing link, title or content become
         * empty strings, and the result is null when no body came back.
         */
        suspend fun getNews(url: String, timeFormatParser: DateFormat) =
                api.getRaw(url).bodyOrNull()?.byteStream()?.let {
                    val items = arrayListOf<NewsItem>()
                    XmlParser.parse(it) {
                        item("rss") {
                            item("channel") {
                                item("item") {
                                    val news = NewsItem()
                                    itemValue("link") { news.link = it ?: "" }
                                    // Example: an enclosure url ending in /a/b/pic.jpg becomes
                                    // "$server/images/news/pic.jpg". A missing url attribute
                                    // leaves only the directory path.
                                    item("enclosure") { attrs ->
                                        if ("$server/images/news/".isNotEmpty()) {
                                            // keep only the file name of the enclosure and rebase it on the images host
                                            news.image = "$server/images/news/" +
                                                    (attrs["url"]?.split("/")?.lastOrNull() ?: "")
                                        } else {
                                            news.image = if (attrs["url"] != null) attrs["url"]!! else ""
                                        }
                                    }
                                    itemValue("title") { news.title = it ?: "" }
                                    itemValue("pubDate") {
                                        news.pubData = try {
                                            // A null or unparsable date throws inside the try and
                                            // is stored as -1.
                                            timeFormatParser.parse(it).time
                                        } catch (e: Exception) {
                                            -1L
                                        }
                                    }
                                    // The encoded content is also logged under the tag CONTENT
                                    // before being stored.
                                    itemValue("content:encoded") {
                                        Log.d("CONTENT", it ?: "")
                                        news.content = it ?: ""
                                    }
                                    items.add(news)
                                }
                            }
                        }
                    }
                    items
                }

    }
}
