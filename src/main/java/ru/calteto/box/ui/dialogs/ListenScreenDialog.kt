/*
 * A DialogFragment that inflates the Listen screen's layout and hides its toolbar. It hands the
 * view to a ListenScreenContent set to the DIALOG content type, together with itself and its child
 * fragment manager. The window settings are applied in onStart, once the dialog's window exists.
 */
package ru.calteto.box.ui.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import by.renvivia.katzext.utils.makeGone

import ru.calteto.box.R
import ru.calteto.box.ui.screens.listen.ListenScreenContent
import ru.calteto.box.ui.screens.listen.ListenScreenContentType
import ru.calteto.box.ui.screens.listen.ListenScreenModel

/**
 * The full player opened from the mini player: the Listen screen's content (without its toolbar) in a
 * dialog at the bottom of the screen.
 */
class ListenScreenDialog : DialogFragment() {

    /**
     * Each dialog instance owns its own content object, created together with the fragment.
     */
    private val content = ListenScreenContent()

    override fun onStart() {
        super.onStart()
        // When there is no dialog or no window, nothing here is changed.
        dialog?.window?.apply {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            // A transparent background lets the layout's own drawing show in place of the default
            // dialog frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setWindowAnimations(R.style.ListenDialogAnimations)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.listen_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.listenToolbar).makeGone()
        // A new ListenScreenModel is made here, so each opening starts from a fresh model.
        content.init(view, ListenScreenModel().apply { contentType = ListenScreenContentType.DIALOG }, this, childFragmentManager)
    }
}
