/*
 * Shows a bottom sheet with a song's cover, artist and title, plus two actions: opening the song
 * in a music service and sharing it. The companion show() builds the sheet, keeps the model in a
 * field and copies its fields into the arguments. onCreate rebuilds the model from those arguments
 * when the field is empty, and onViewCreated reads it to fill the views and set the click
 * handlers. onStart makes the window full width, transparent, animated and placed at the bottom.
 * Each click calls ShareHelper and logs an analytics event chosen by the dialog type.
 */
package ui.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.squareup.picasso.Picasso

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.utils.ShareHelper

class ShareSongDialog : BottomSheetDialogFragment() {
    companion object {
        /**
         * Creates the sheet and attaches the model before show(), so onViewCreated can read it; its
         * texts go into the arguments too, so a sheet recreated by the system has them again.
         */
        fun show(fm: FragmentManager, model: ShareSongDialogModel) {
            val dialog = ShareSongDialog()
            dialog.model = model
            dialog.arguments = bundleOf("imageUrl" to model.imageUrl, "artist" to model.artist, "song" to model.song,
                    "dialogType" to model.dialogType, "chartItemPos" to model.chartItemPos, "chartName" to model.chartName)
            dialog.show(fm, null)
        }
    }

    /**
     * Set by show(); after the fragment is recreated by the system it is read back from the
     * arguments, without the bitmap (a bundle is too small for it).
     */
    private var model: ShareSongDialogModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only when the field is null, as after recreation, and the bitmap is then always
        // null. Artist and song fall back to empty strings, while the cast needs dialogType to be
        // in the bundle. With no arguments at all, the model stays null: the views get no image
        // and null texts, and the clicks pass empty strings and log nothing.
        if (model == null) model = arguments?.run {
            ShareSongDialogModel(getString("imageUrl"), null, getString("artist", ""), getString("song", ""),
                    getSerializable("dialogType") as ShareSongDialogType, getString("chartItemPos"), getString("chartName"))
        }
    }

    override fun onStart() {
        super.onStart()
        // dialog is null when the fragment is not shown as a dialog, so no window settings are
        // applied then.
        if(dialog != null) {
            dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.setWindowAnimations(R.style.ListenDialogAnimations)
            dialog?.window?.setGravity(Gravity.BOTTOM)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.listen_share_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An in-memory bitmap wins over the URL. A recreated sheet has no bitmap, so it loads the
        // URL instead. When neither is present, the image view keeps whatever the layout gives it.
        if(model?.bitmap == null) {
            if(!model?.imageUrl.isNullOrEmpty()) {
                // fit() scales the image to the view's measured size, and the placeholder stays
                // until loading finishes.
                Picasso.get()
                        .load(model?.imageUrl)
                        .fit()
                        .placeholder(R.drawable.ic_image_placeholder)
                        .into(requireView().findViewById<ImageView>(R.id.listenShareDialogImage))
            }
        } else {
            requireView().findViewById<ImageView>(R.id.listenShareDialogImage).setImageBitmap(model?.bitmap)
        }

        requireView().findViewById<TextView>(R.id.listenShareDialogSinger).text = model?.artist
        requireView().findViewById<TextView>(R.id.listenShareDialogSong).text = model?.song

        requireView().findViewById<TextView>(R.id.listenShareDialogGoogleMusic).setOnClickListener {
            // Null artist or song values become empty strings, so ShareHelper never gets null.
            ShareHelper.openYoutubeMusic(requireContext(), model?.artist ?: "", model?.song ?: "")

            // Each type maps to its own event. A null type, meaning no model, logs nothing.
            when(model?.dialogType) {
                ShareSongDialogType.MAIN_PLAYER -> App.analytics.logEvent { eventMainOpenVendorMusic }
                ShareSongDialogType.MAIN_PLAYER_HOOK -> App.analytics.logEvent { eventMainHookOpenVendorMusic }
                ShareSongDialogType.MINI_PLAYER -> App.analytics.logEvent { eventMiniPlayerOpenVendorMusic }
                ShareSongDialogType.MINI_PLAYER_HOOK -> App.analytics.logEvent { eventMiniPlayerHookOpenVendorMusic }
                ShareSongDialogType.CHART -> App.analytics.logEvent { eventChartsOpenVendorMusic }
                null -> {}
            }
        }

        requireView().findViewById<TextView>(R.id.listenShareDialogShare).setOnClickListener {
            // Only CHART shares the chart position and chart name, each empty when absent. Every
            // other type shares just the artist and song.
            if(model?.dialogType == ShareSongDialogType.CHART) {
                ShareHelper.shareChart(requireContext(), model?.artist ?: "", model?.song ?: "", model?.chartItemPos ?: "", model?.chartName ?: "")
            } else {
                ShareHelper.shareTrack(requireContext(), model?.artist ?: "", model?.song ?: "")
            }

            when(model?.dialogType) {
                ShareSongDialogType.MAIN_PLAYER -> App.analytics.logEvent { eventMainShare }
                ShareSongDialogType.MAIN_PLAYER_HOOK -> App.analytics.logEvent { eventMainHookShare }
                ShareSongDialogType.MINI_PLAYER -> App.analytics.logEvent { eventMiniPlayerShare }
                ShareSongDialogType.MINI_PLAYER_HOOK -> App.analytics.logEvent { eventMiniPlayerHookShare }
                ShareSongDialogType.CHART -> App.analytics.logEvent { eventChartsShare }
                null -> {}
            }
        }
    }
}
