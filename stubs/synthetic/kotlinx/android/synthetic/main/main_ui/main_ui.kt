/*
 * Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for the
 * layout main_ui.xml (kotlinx.android.synthetic): each looks its view up by id on the Activity.
 */
package kotlinx.android.synthetic.main.main_ui

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import by.renvivia.katzext.widgets.SlideMenuLayout
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import ru.calteto.box.R

/**
 * Each property calls findViewById on every access, unlike the Kotlin Android Extensions plugin,
 * which by default cached the views it found inside an Activity subclass in a map that was cleared
 * only on request.
 */
val Activity.appBotBar: ViewGroup get() = findViewById(R.id.appBotBar)
val Activity.appBotBarListen: View get() = findViewById(R.id.appBotBarListen)
val Activity.appBotBarLook: View get() = findViewById(R.id.appBotBarLook)
val Activity.appBotBarNews: View get() = findViewById(R.id.appBotBarNews)
val Activity.appBotBarPrograms: View get() = findViewById(R.id.appBotBarPrograms)
val Activity.appBotBarCharts: View get() = findViewById(R.id.appBotBarCharts)
val Activity.appBotBarMore: View get() = findViewById(R.id.appBotBarMore)
val Activity.appBotBarPodcasts: View get() = findViewById(R.id.appBotBarPodcasts)
val Activity.appBotBarSettings: View get() = findViewById(R.id.appBotBarSettings)
val Activity.appSideMenu: SlideMenuLayout get() = findViewById(R.id.appSideMenu)
val Activity.appSlidingMenu: View get() = findViewById(R.id.appSlidingMenu)
val Activity.appSideMenuClose: View get() = findViewById(R.id.appSideMenuClose)
val Activity.appSideMenuList: RecyclerView get() = findViewById(R.id.appSideMenuList)
val Activity.slideMenuTitle: TextView get() = findViewById(R.id.slideMenuTitle)
val Activity.appMiniPlayer: ViewGroup get() = findViewById(R.id.appMiniPlayer)
val Activity.appMiniPlayerImage: ImageView get() = findViewById(R.id.appMiniPlayerImage)
val Activity.appMiniPlayerStation: TextView get() = findViewById(R.id.appMiniPlayerStation)
val Activity.appMiniPlayerArtist: TextView get() = findViewById(R.id.appMiniPlayerArtist)
val Activity.appMiniPlayerSong: TextView get() = findViewById(R.id.appMiniPlayerSong)
val Activity.appMiniPlayerPlay: ImageView get() = findViewById(R.id.appMiniPlayerPlay)
val Activity.appMiniPlayerPrev: View get() = findViewById(R.id.appMiniPlayerPrev)
val Activity.appMiniPlayerNext: View get() = findViewById(R.id.appMiniPlayerNext)
