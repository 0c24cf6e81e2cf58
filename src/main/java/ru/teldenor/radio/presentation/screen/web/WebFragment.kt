/*
 * Hosts one web page, named by a URL argument, inside a WebView that is built at runtime.
 * `newInstance` stores the URL in the arguments. `onViewCreated` tries four WebView constructors
 * in order and keeps the first that works; if every one throws, it shows a banner instead. On
 * success it configures the view and installs a client that fires `onLoaded` when a page finishes
 * and hands links to other apps. Crashlytics records fallback use and failures. `onDestroyView`
 * destroys the view.
 */
package ru.teldenor.radio.presentation.screen.web

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ru.teldenor.radio.R
import ru.teldenor.radio.databinding.FragmentWebBinding
import ru.teldenor.radio.presentation.components.TouchyWebView

class WebFragment : Fragment(R.layout.fragment_web) {
    private val binding by viewBinding(FragmentWebBinding::bind)

    /**
     * Set in `onViewCreated` and cleared in `onDestroyView`, so it is non-null only while a view
     * exists and creation succeeded.
     */
    private var webView: WebView? = null
    /**
     * Holds the initially loaded address, which `shouldOverrideUrlLoading` compares against; it
     * stays empty when the fragment has no arguments.
     */
    private var url = ""

    /**
     * Declared read-only but backed by `MutableLiveData`, which the code casts to emit `Unit`;
     * since it uses `.value`, emissions happen on the main thread.
     */
    var onLoaded: LiveData<Unit> = MutableLiveData()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Try multiple strategies to create WebView safely, with Crashlytics instrumentation
        val webViewStrategies = listOf(
            "TouchyWebView with context" to {
                // Each strategy is a lambda, so a constructor runs only when every earlier
                // strategy has thrown.
                TouchyWebView(requireContext()).also {
                    Log.d("WebFragment", "Created TouchyWebView with context")
                }
            },
            "TouchyWebView with applicationContext" to {
                TouchyWebView(requireContext().applicationContext).also {
                    Log.d("WebFragment", "Created TouchyWebView with applicationContext")
                }
            },
            "Standard WebView with context" to {
                WebView(requireContext()).also {
                    Log.d("WebFragment", "Created standard WebView with context")
                }
            },
            "Standard WebView with applicationContext" to {
                WebView(requireContext().applicationContext).also {
                    Log.d("WebFragment", "Created standard WebView with applicationContext")
                }
            }
        )

        val crashlytics = FirebaseCrashlytics.getInstance()
        val errorMessages = mutableListOf<String>()

        // `firstNotNullOfOrNull` stops at the first non-null result, and the catch block returns
        // null to move on. The index comes from `indexOf` on an equal pair, so the third strategy
        // gives 2.
        webView = webViewStrategies.firstNotNullOfOrNull { (strategyName, createWebView) ->
            val index = webViewStrategies.indexOf(strategyName to createWebView)
            try {
                createWebView().apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
                    // Adding to the container happens inside the `try`, so a failure here also
                    // counts against this strategy and the next one is tried.
                    binding.webViewContainer.addView(this)
                    Log.d("WebFragment", "✅ WebView created successfully using strategy $index")

                    // Log which strategy succeeded if it wasn't the first
                    if (index > 0) {
                        // Runs only for a fallback. `errorMessages` then holds one entry per
                        // earlier failure; for index 2 it joins two messages.
                        crashlytics.log("WebView creation succeeded with fallback strategy $index: $strategyName")
                        crashlytics.setCustomKey("webview_strategy", index)
                        crashlytics.setCustomKey("webview_strategy_name", strategyName)

                        // Report the fallback as a non-fatal exception
                        val strategyException = Exception("WebView fallback: Primary strategy failed, used strategy $index ($strategyName). Previous errors: ${errorMessages.joinToString("; ")}")
                        crashlytics.recordException(strategyException)
                    }
                }
            } catch (error: Exception) {
                val errorMsg = "$strategyName: ${error.message}"
                errorMessages.add(errorMsg)
                Log.e("WebFragment", "❌ Strategy $index failed: ${error.message}", error)

                // Log each failure for debugging
                crashlytics.log("WebView strategy $index failed: $errorMsg")

                // Null makes the search continue with the next strategy.
                null
            }
        }

        // If all strategies failed, show fallback banner and log to Crashlytics
        if (webView == null) {
            // Hide WebView and show fallback banner
            binding.webViewContainer.visibility = View.GONE
            // The banner takes the container's place on screen.
            binding.fallbackBanner.visibility = View.VISIBLE

            val exception = Exception(
                "WebView creation failed on all strategies. Device: ${Build.MANUFACTURER} ${Build.MODEL}, Android: ${Build.VERSION.SDK_INT}. Showing fallback banner instead."
            )
            crashlytics.setCustomKey("webview_creation_failed", true)
            crashlytics.setCustomKey("device_manufacturer", Build.MANUFACTURER)
            crashlytics.setCustomKey("device_model", Build.MODEL)
            crashlytics.setCustomKey("android_version", Build.VERSION.SDK_INT)
            crashlytics.recordException(exception)
            Log.e("WebFragment", "Failed to create WebView on this device, showing fallback banner", exception)

            // Still notify that page is "loaded" (showing banner) - update LiveData
            (onLoaded as MutableLiveData<Unit>).value = Unit
            // Returning here skips configuration and the client, so this is the only `onLoaded`
            // emission in the failure case.
            return
        }

        // Configure the WebView if it was created successfully
        val actualWebView = webView ?: return

        // Wide viewport and overview mode fit the page to the screen width. The single-column
        // layout and fixed user agent shape how the page renders.
        actualWebView.settings.run {
            useWideViewPort = true
            javaScriptEnabled = true
            domStorageEnabled = true
            // fixed mobile browser user agent
            userAgentString = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19"
            allowContentAccess = true
            allowFileAccess = true
            // File URLs may not read other files or other origins, though plain file and content
            // access stay enabled.
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            // Media may start playing without a user tap.
            mediaPlaybackRequiresUserGesture = false
            loadWithOverviewMode = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }

        // Turns off scroll-container behaviour on the WebView.
        actualWebView.isScrollContainer = false

        actualWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                (onLoaded as MutableLiveData<Unit>).value = Unit
            }

            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView?, nextUrl: String?): Boolean {
                // Any address other than the initial one is sent out as an `ACTION_VIEW` intent.
                if (nextUrl != null && nextUrl != url) {
                    try {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(nextUrl)
                        )
                        // Open the link in an app that can handle it, otherwise offer a chooser
                        val pm = requireContext().packageManager
                        // A null result means no activity matched, so a chooser is shown instead
                        // of starting the intent directly.
                        if (intent.resolveActivity(pm) != null) {
                            startActivity(intent)
                        } else {
                            intent.setPackage(null)
                            startActivity(Intent.createChooser(intent, null))
                        }
                    } catch (e: Exception) {
                        // Failures are logged and reported but not rethrown, and the WebView stays
                        // on the current page.
                        Log.e("WebFragment", "Failed to open URL: $nextUrl", e)
                        // Log external URL loading failure to Crashlytics
                        FirebaseCrashlytics.getInstance().apply {
                            setCustomKey("failed_url", nextUrl)
                            recordException(Exception("Failed to open external URL: $nextUrl", e))
                        }
                    }
                }
                // True in every case, so the WebView never follows a navigation itself; a request
                // for the same `url` is simply dropped.
                return true
            }
        }

        // Without arguments nothing is loaded, and `onLoaded` never fires.
        arguments?.let {
            url = it.getString(ARG_URL) ?: ""
            actualWebView.loadUrl(url)
        }
    }

    override fun onDestroyView() {
        // Release the WebView
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_URL = "url"

        /**
         * Creates the fragment with the URL stored under `ARG_URL`, which `onViewCreated` reads
         * back.
         */
        fun newInstance(url: String): WebFragment {
            val fragment = WebFragment()

            val arguments = Bundle()
            arguments.putString(ARG_URL, url)
            fragment.arguments = arguments

            return fragment
        }
    }
}
