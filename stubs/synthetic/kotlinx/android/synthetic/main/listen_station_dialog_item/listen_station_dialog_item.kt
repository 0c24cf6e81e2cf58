/*
 * Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for the
 * layout listen_station_dialog_item.xml (kotlinx.android.synthetic): each looks its view up by id on the LayoutContainer.
 */
package kotlinx.android.synthetic.main.listen_station_dialog_item

import android.widget.ImageView
import kotlinx.android.extensions.LayoutContainer
import ru.calteto.box.R

/**
 * Throws on null containerView, while the plugin gave null.
 */
val LayoutContainer.listenStationDialogItemImage: ImageView get() = containerView!!.findViewById(R.id.listenStationDialogItemImage)
