/*
 * Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for the
 * layout programs_list_item.xml (kotlinx.android.synthetic): each looks its view up by id on the LayoutContainer.
 */
package kotlinx.android.synthetic.main.programs_list_item

import android.widget.ImageView
import kotlinx.android.extensions.LayoutContainer
import android.widget.TextView
import ru.calteto.box.R

/**
 * Throws on null containerView, while the plugin gave null.
 */
val LayoutContainer.programsItemImage: ImageView get() = containerView!!.findViewById(R.id.programsItemImage)
val LayoutContainer.programsItemStatus: TextView get() = containerView!!.findViewById(R.id.programsItemStatus)
val LayoutContainer.programsItemTitle: TextView get() = containerView!!.findViewById(R.id.programsItemTitle)
val LayoutContainer.programsItemDjs: TextView get() = containerView!!.findViewById(R.id.programsItemDjs)
val LayoutContainer.programsItemSchedule: TextView get() = containerView!!.findViewById(R.id.programsItemSchedule)
