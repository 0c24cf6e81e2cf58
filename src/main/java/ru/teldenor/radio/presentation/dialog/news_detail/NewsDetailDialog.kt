/*
 * Shows one news article in a dialog, found by the guid passed in through the fragment arguments.
 * show() stores the guid in the arguments bundle, the lazy guid property reads it back, and Koin
 * hands it to the view model as a constructor parameter. When the view model emits a matching
 * item, the dialog logs an analytics action, reformats the publication date, loads the first
 * enclosure image and renders the HTML content in a WebView with a stylesheet placed in front of
 * it. Null emissions are ignored, so the views stay empty until the item appears.
 */
package ru.teldenor.radio.presentation.dialog.news_detail

import android.util.Base64
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import coil.load
import coil.size.Scale
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.teldenor.radio.databinding.DialogNewsDetailBinding
import ru.teldenor.radio.presentation.base.BaseDialog
import ru.teldenor.radio.utils.analytics.Analytics
import ru.teldenor.radio.utils.spToPx
import java.text.SimpleDateFormat
import java.util.Locale

class NewsDetailDialog : BaseDialog<DialogNewsDetailBinding>() {

    /**
     * The guid falls back to an empty string when the dialog is created without arguments.
     */
    private val guid: String by lazy { arguments?.getString(ARG_GUID) ?: "" }

    /**
     * Because guid is lazy, it is first read when the view model is created, after the arguments
     * have already been attached.
     */
    val viewModel: NewsDetailViewModel by viewModel {
        parametersOf(guid)
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?) =
        DialogNewsDetailBinding.inflate(inflater, container, false)

    override fun DialogNewsDetailBinding.initView() {

        closeView.setOnClickListener {
            dismiss()
        }

        viewModel.news.observe(viewLifecycleOwner) { newsItem ->
            newsItem ?: return@observe
            analytics.action(Analytics.ACTION_OPENING_NEWS, Analytics.ACTION_PARAM_NEWS to newsItem.title)
            // The input pattern expects English day and month names. The output uses full Russian
            // month names and is formatted in the device's default time zone.
            val inputFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH)
            val outputFormat = SimpleDateFormat("dd MMMM yyyy HH:mm", Locale("ru","RU"))
            val targetDate = outputFormat.format(inputFormat.parse(newsItem.pubDate))
            categoryDate.text = targetDate
            imageView.load(newsItem.enclosureList?.firstOrNull()?.url) {
                scale(Scale.FILL)
                crossfade(true)
            }

            titleView.text = newsItem.title

            val webSettings = webView.settings
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            webSettings.loadWithOverviewMode = true
            webSettings.useWideViewPort = true

            val ctx = requireContext()

            // Sizes are converted from sp to px so the article text follows the system font scale.
            // The rule on * forces every element to full width, and iframes keep a 16:9 shape.
            val style = "<style>img{width:100%;display:block;}*{width:100%;font-size:${
                ctx.spToPx(18f)
            }px}a{color:black}iframe, img {margin-bottom:${
                ctx.spToPx(
                    36f
                )
            }px; margin-top:${
                ctx.spToPx(
                    12f
                )
            }px}iframe{width:100%; height:auto; aspect-ratio:16/9;}</style>"
            // Every &nbsp; entity becomes an ordinary space so the WebView can wrap lines at those
            // points.
            val contentReplaceAllNbsp = newsItem.content.replace("&nbsp;", " ")
            val newsWithStyle = "$style$contentReplaceAllNbsp"

            // Base64, so that # and % in the article are not read as URL syntax.
            webView.loadData(Base64.encodeToString(newsWithStyle.toByteArray(), Base64.NO_WRAP), "text/html; charset=utf-8", "base64")

        }

    }

    companion object {

        private const val ARG_GUID = "arg_guid"

        /**
         * Returns null and shows nothing when fm is null. The class name is used as the fragment
         * tag.
         */
        fun show(fm: FragmentManager?, guid: String) =
            fm?.let {
                val dialog = NewsDetailDialog()
                dialog.arguments = bundleOf(
                    ARG_GUID to guid
                )
                dialog.show(it, NewsDetailDialog::class.java.name)
            }

    }

}
