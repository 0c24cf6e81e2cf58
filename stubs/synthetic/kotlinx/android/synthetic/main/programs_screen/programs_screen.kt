/*
 * Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for the
 * layout programs_screen.xml (kotlinx.android.synthetic): each looks its view up by id on the Fragment.
 */
package kotlinx.android.synthetic.main.programs_screen

import androidx.fragment.app.Fragment
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View
import ru.calteto.box.R

/**
 * requireView throws when there is no view, while the plugin's accessors gave null.
 */
val Fragment.programsToolbarBack: View get() = requireView().findViewById(R.id.programsToolbarBack)
val Fragment.programsToolbarAlarm: ImageView get() = requireView().findViewById(R.id.programsToolbarAlarm)
val Fragment.errorButton: View get() = requireView().findViewById(R.id.errorButton)
val Fragment.programsList: RecyclerView get() = requireView().findViewById(R.id.programsList)
val Fragment.programsContentGroup: SwipeRefreshLayout get() = requireView().findViewById(R.id.programsContentGroup)
val Fragment.programsLoadingGroup: View get() = requireView().findViewById(R.id.programsLoadingGroup)
val Fragment.programsErrorGroup: View get() = requireView().findViewById(R.id.programsErrorGroup)
