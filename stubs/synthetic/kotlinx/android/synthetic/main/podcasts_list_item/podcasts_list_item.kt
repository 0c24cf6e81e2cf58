/*
 * Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for the
 * layout podcasts_list_item.xml (kotlinx.android.synthetic): each looks its view up by id on the LayoutContainer.
 */
package kotlinx.android.synthetic.main.podcasts_list_item

import android.widget.ImageView
import kotlinx.android.extensions.LayoutContainer
import android.widget.TextView
import ru.calteto.box.R

/**
 * Throws on null containerView, while the plugin gave null.
 */
val LayoutContainer.podcastsItemImage: ImageView get() = containerView!!.findViewById(R.id.podcastsItemImage)
val LayoutContainer.podcastsItemTitle: TextView get() = containerView!!.findViewById(R.id.podcastsItemTitle)
