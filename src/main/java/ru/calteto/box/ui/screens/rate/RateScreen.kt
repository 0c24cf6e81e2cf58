/*
 * A full-screen prompt that asks the user to rate the app. Creating it hides the mini player,
 * bottom bar and side menu, and stores the time the rate prompt was last opened. Both the like and
 * the dislike button turn the prompt off in preferences. Like then opens the store page and
 * dislike opens an e-mail chooser, and either way the screen closes through its parent.
 */
package ru.calteto.box.ui.screens.rate

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import by.renvivia.katzilla.FragmentScreen

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.ui.model.AppScreen

class RateScreen : AppScreen<FragmentScreen.SimpleModel>() {

    init {
        appScreenSettings.miniPlayerVisible = false
        appScreenSettings.botBarVisible = false
        appScreenSettings.sideMenuEnabled = false
        // This is stamped when the screen object is created, before any view exists, so it counts
        // as opened even if the view is never shown.
        App.preferences.rateDialogLastOpenDate = System.currentTimeMillis()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, model: FragmentScreen.SimpleModel, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.rate_screen, container, false)

    override fun onViewCreated(view: View, model: FragmentScreen.SimpleModel, savedInstanceState: Bundle?) {
        super.onViewCreated(view, model, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.rateLike).setOnClickListener {
            App.preferences.rateDialogEnabled = false
            val goToMarket = Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.radio"))
            startActivity(goToMarket)
            // The prompt closes itself after handing off to the store. If parent is null, the
            // screen stays open.
            parent?.back()
        }

        requireView().findViewById<ImageView>(R.id.rateDislike).setOnClickListener {
            App.preferences.rateDialogEnabled = false
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // e-mail apps take SENDTO for a mailto: address (a type alone reaches none)
            intent.data = Uri.parse("mailto:")
            // EXTRA_EMAIL takes an array of addresses, so the single address is wrapped in
            // arrayOf.
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(context!!.getString(R.string.rate_email)))
            intent.putExtra(Intent.EXTRA_SUBJECT, context!!.getString(R.string.rate_email_subject))
            startActivity(Intent.createChooser(intent, context!!.getString(R.string.rate_email_chooser_text)))
            parent?.back()
        }
    }

}
