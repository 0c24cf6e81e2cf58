package ru.teldenor.radio.presentation.dialog.event

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import ru.teldenor.radio.databinding.DialogEventBinding
import ru.teldenor.radio.presentation.base.BaseDialog

/**
 * Shows the web frame of the on-air event (quiz, hot-or-not vote) that is live now.
 */
class EventDialog : BaseDialog<DialogEventBinding>() {

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?) =
        DialogEventBinding.inflate(inflater, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun DialogEventBinding.initView() {
        closeButton.setOnClickListener { dismiss() }
        webView.settings.javaScriptEnabled = true
        // Lets pages that use localStorage work.
        webView.settings.domStorageEnabled = true
        // With a client set, links open inside this WebView instead of in a browser app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(arguments?.getString(ARG_URL).orEmpty())
    }

    companion object {
        private const val ARG_URL = "arg_url"

        /**
         * With a null FragmentManager nothing is shown and null is returned.
         */
        fun show(fm: FragmentManager?, url: String) =
            fm?.let {
                val dialog = EventDialog()
                dialog.arguments = bundleOf(ARG_URL to url)
                // The class name is the tag, so the dialog can be found by it.
                dialog.show(it, EventDialog::class.java.name)
            }
    }
}
