/*
 * Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for the
 * layout maun_ui_thread_item.xml (kotlinx.android.synthetic): each looks its view up by id on the View.
 */
package kotlinx.android.synthetic.main.maun_ui_thread_item.view

import android.widget.ImageView
import android.widget.TextView
import android.view.View
import ru.calteto.box.R

val View.threadsItem: View get() = findViewById(R.id.threadsItem)
val View.threadsItemStation: TextView get() = findViewById(R.id.threadsItemStation)
val View.threadsItemImageArtist: TextView get() = findViewById(R.id.threadsItemImageArtist)
val View.threadsItemImageSong: TextView get() = findViewById(R.id.threadsItemImageSong)
val View.threadsItemIconActive: ImageView get() = findViewById(R.id.threadsItemIconActive)
val View.threadsItemIconInactive: View get() = findViewById(R.id.threadsItemIconInactive)
val View.threadsItemImage: ImageView get() = findViewById(R.id.threadsItemImage)
