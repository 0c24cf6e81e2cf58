/*
 * Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for the
 * layout listen_screen.xml (kotlinx.android.synthetic): each looks its view up by id on the Fragment.
 */
package kotlinx.android.synthetic.main.listen_screen

import androidx.fragment.app.Fragment
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import ru.calteto.box.R

/**
 * Throws without a view, while the plugin gave null.
 */
val Fragment.listenToolbarList: View get() = requireView().findViewById(R.id.listenToolbarList)
val Fragment.listenToolbarTitle: TextView get() = requireView().findViewById(R.id.listenToolbarTitle)
val Fragment.listenToolbarAlarm: ImageView get() = requireView().findViewById(R.id.listenToolbarAlarm)
