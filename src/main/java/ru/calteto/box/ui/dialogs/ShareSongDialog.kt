/*
 * Shows a full-width dialog anchored to the bottom of the screen for one song. Its content comes
 * from a ShareSongDialogModel that the base fragment passes to onCreateView and onViewCreated.
 * onStart styles the window, onCreateView inflates the layout, and onViewCreated binds the cover
 * image, artist and song, then wires two buttons. Each button calls a ShareHelper action and then
 * logs an analytics event picked by the model's dialogType. The CHART type also switches sharing
 * to a chart variant that needs a chart position and name.
 */
package ru.calteto.box.ui.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import by.renvivia.katzilla.helpers.KatzillaDialogFragment

import com.squareup.picasso.Picasso

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.utils.ShareHelper

class ShareSongDialog :
    KatzillaDialogFragment<ShareSongDialogModel>() {

    override fun onStart() {
        super.onStart()
        // The window setup runs only when a dialog exists, since dialog can be null here.
        if (dialog != null) {
            dialog!!.window!!.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.window!!.setWindowAnimations(R.style.ListenDialogAnimations)
            dialog!!.window!!.setGravity(Gravity.BOTTOM)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        model: ShareSongDialogModel,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.listen_share_dialog, container, false)
    }

    override fun onViewCreated(
        view: View,
        model: ShareSongDialogModel,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, model, savedInstanceState)

        // An in-memory bitmap takes priority over the URL. If the bitmap is null and the URL is
        // null or empty, the image view keeps whatever the layout gives it.
        if (model.bitmap != null) {
            requireView().findViewById<ImageView>(R.id.listenShareDialogImage)
                .setImageBitmap(model.bitmap)
        } else if (!model.imageUrl.isNullOrEmpty()) {
            // Picasso loads asynchronously, scales the image to fit the view and shows the
            // placeholder until the image arrives.
            Picasso
                .get()
                .load(model.imageUrl)
                .fit()
                .placeholder(R.drawable.ic_image_placeholder)
                .into(requireView().findViewById<ImageView>(R.id.listenShareDialogImage))
        }

        requireView().findViewById<TextView>(R.id.listenShareDialogSinger).text = model.artist

        requireView().findViewById<TextView>(R.id.listenShareDialogSong).text = model.song

        requireView().findViewById<TextView>(R.id.listenShareDialogGoogleMusic).setOnClickListener {
            ShareHelper.openGoogleMusic(context!!, model.artist, model.song)
            // Any dialogType not matched here falls to the empty else branch, so the music link
            // still opens but no event is logged.
            when (model.dialogType) {
                ShareSongDialogType.MAIN_PLAYER -> App.analytics.logEvent { eventMainOpenVendorMusic }
                ShareSongDialogType.MAIN_PLAYER_HOOK -> App.analytics.logEvent { eventMainHookOpenVendorMusic }
                ShareSongDialogType.MINI_PLAYER -> App.analytics.logEvent { eventMiniPlayerOpenVendorMusic }
                ShareSongDialogType.MINI_PLAYER_HOOK -> App.analytics.logEvent { eventMiniPlayerHookOpenVendorMusic }
                ShareSongDialogType.CHART -> App.analytics.logEvent { eventChartsOpenVendorMusic }
                else -> {}
            }
        }

        requireView().findViewById<TextView>(R.id.listenShareDialogShare).setOnClickListener {
            // For CHART the model must carry chartItemPos and chartName, because the !! makes a
            // null in either throw when the button is tapped.
            if (model.dialogType == ShareSongDialogType.CHART) {
                ShareHelper.shareChart(
                    context!!,
                    model.artist,
                    model.song,
                    model.chartItemPos!!,
                    model.chartName!!,
                )
            } else {
                ShareHelper.shareTrack(context!!, model.artist, model.song)
            }

            // The event is logged after the share call, so an exception thrown by that call skips
            // logging.
            when (model.dialogType) {
                ShareSongDialogType.MAIN_PLAYER -> App.analytics.logEvent { eventMainShare }
                ShareSongDialogType.MAIN_PLAYER_HOOK -> App.analytics.logEvent { eventMainHookShare }
                ShareSongDialogType.MINI_PLAYER -> App.analytics.logEvent { eventMiniPlayerShare }
                ShareSongDialogType.MINI_PLAYER_HOOK -> App.analytics.logEvent { eventMiniPlayerHookShare }
                ShareSongDialogType.CHART -> App.analytics.logEvent { eventChartsShare }
                else -> {}
            }
        }
    }
}
