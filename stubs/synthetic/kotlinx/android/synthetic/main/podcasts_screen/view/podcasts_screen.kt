/*
 * Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for the
 * layout podcasts_screen.xml (kotlinx.android.synthetic): each looks its view up by id on the View.
 */
package kotlinx.android.synthetic.main.podcasts_screen.view

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import ru.calteto.box.R

val View.podcastsToolbarBack: View get() = findViewById(R.id.podcastsToolbarBack)
val View.podcastsToolbarAlarm: ImageView get() = findViewById(R.id.podcastsToolbarAlarm)
val View.errorButton: View get() = findViewById(R.id.errorButton)
val View.podcastsList: RecyclerView get() = findViewById(R.id.podcastsList)
val View.podcastsContentGroup: View get() = findViewById(R.id.podcastsContentGroup)
val View.podcastsLoadingGroup: View get() = findViewById(R.id.podcastsLoadingGroup)
val View.podcastsErrorGroup: View get() = findViewById(R.id.podcastsErrorGroup)
