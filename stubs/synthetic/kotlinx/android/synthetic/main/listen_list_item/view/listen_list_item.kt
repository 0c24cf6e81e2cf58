/*
 * Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for the
 * layout listen_list_item.xml (kotlinx.android.synthetic): each looks its view up by id on the View.
 */
package kotlinx.android.synthetic.main.listen_list_item.view

import android.widget.ImageView
import android.widget.TextView
import android.view.View
import ru.calteto.box.R

val View.listenListMore: View get() = findViewById(R.id.listenListMore)
val View.listenListHookStopImage: ImageView get() = findViewById(R.id.listenListHookStopImage)
val View.listenListTime: TextView get() = findViewById(R.id.listenListTime)
val View.listenListImage: ImageView get() = findViewById(R.id.listenListImage)
val View.listenListSinger: TextView get() = findViewById(R.id.listenListSinger)
val View.listenListSong: TextView get() = findViewById(R.id.listenListSong)
