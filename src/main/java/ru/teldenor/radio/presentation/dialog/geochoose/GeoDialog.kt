/*
 * Shows a confirmation dialog about a city, built from a view-binding layout rather than the
 * builder's own buttons. The message comes from one of two string resources, chosen by
 * isCityExist, and the city name inside it is set in bold. The positive and negative buttons each
 * run their callback and then dismiss the dialog, while the close button only dismisses it and
 * runs neither callback.
 */
package ru.teldenor.radio.presentation.dialog.geochoose

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import ru.teldenor.radio.R
import ru.teldenor.radio.databinding.DialogGeoSelectBinding

object GeoDialog {

    @SuppressLint("ResourceType")
    fun showCustomAlertDialog(
        context: Context,
        city: String,
        isCityExist: Boolean,
        positiveCallback: () -> Unit,
        negativeCallback: () -> Unit
    ) {
        val alertDialogBuilder = AlertDialog.Builder(context)

        val layoutInflater = LayoutInflater.from(context)
        val dialogBinding = DialogGeoSelectBinding.inflate(layoutInflater)
        alertDialogBuilder.setView(dialogBinding.root)

        val message = if (isCityExist) {
            context.getString(R.string.geo_message, city)
        } else {
            context.getString(R.string.geo_town_not_found_message, city)
        }

        // The bold span covers the first place the city text appears in the formatted message. For
        // example, "Omsk" found at index 10 gives a span from 10 to 14, with the end index
        // exclusive.
        val startIndex = message.indexOf(city)
        val endIndex = startIndex + city.length
        val styledMessage = SpannableString(message)
        styledMessage.setSpan(
            StyleSpan(Typeface.BOLD),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val alertDialog = alertDialogBuilder.create()
        // A transparent window background leaves only the inflated layout's own drawing visible.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touches outside the dialog do not close it, so the user has to pick one of the three
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false)

        dialogBinding.messageTextView.text = styledMessage

        dialogBinding.positiveButton.setOnClickListener {
            // The callback runs before the dismiss call, while the dialog is still showing.
            positiveCallback()
            alertDialog.dismiss()
        }

        dialogBinding.negativeButton.setOnClickListener {
            negativeCallback()
            alertDialog.dismiss()
        }

        dialogBinding.btnClose.setOnClickListener {
            alertDialog.dismiss()
        }

        alertDialog.show()
    }
}
