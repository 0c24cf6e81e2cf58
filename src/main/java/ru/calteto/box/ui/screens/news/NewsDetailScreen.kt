/*
 * An AppScreen that fills the news detail layout from the NewsItem its model carries. Back returns
 * to the parent screen, and share hands the item to ShareHelper. The image loads through Picasso
 * with a placeholder, and the content goes through htmlText. The init block marks the News item of
 * the bottom bar as active while this screen shows.
 */
package ru.calteto.box.ui.screens.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import by.renvivia.katzext.utils.makeVisibleOrGone

import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import ru.calteto.box.R
import ru.calteto.box.ui.model.AppScreen
import ru.calteto.box.utils.ShareHelper
import ru.calteto.box.utils.htmlText

/**
 * One news item: its picture, title, date and text; it can be shared.
 */
class NewsDetailScreen : AppScreen<NewsDetailScreenModel>() {

    init {
        appScreenSettings.activeBotBarItemId = R.id.appBotBarNews
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, model: NewsDetailScreenModel, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.news_detail_screen, container, false)

    override fun onViewCreated(view: View, model: NewsDetailScreenModel, savedInstanceState: Bundle?) {
        super.onViewCreated(view, model, savedInstanceState)
        val news = model.news
        // When parent is null, the back button does nothing.
        view.findViewById<View>(R.id.newsDetailToolbarBack).setOnClickListener { parent?.back() }
        view.findViewById<View>(R.id.newsDetailShare).setOnClickListener { ShareHelper.shareNews(requireContext(), news) }
        view.findViewById<ImageView>(R.id.newsDetailImage).apply {
            // An empty image address hides the view and skips loading, so Picasso is never given
            // an empty path.
            makeVisibleOrGone(news.image.isNotEmpty())
            if (news.image.isNotEmpty()) Picasso.get().load(news.image).placeholder(R.drawable.ic_image_placeholder).into(this)
        }
        view.findViewById<TextView>(R.id.newsDetailTitle).text = news.title
        view.findViewById<TextView>(R.id.newsDetailDate).apply {
            // pubData is read as milliseconds since the epoch and formatted with the
            // news_time_format pattern in the device locale. The text is set even when the next
            // line hides the field.
            text = SimpleDateFormat(getString(R.string.news_time_format), Locale.getDefault()).format(Date(news.pubData))
            // A date of 0 or less hides the field, for example an item that came without a date.
            makeVisibleOrGone(news.pubData > 0)
        }
        view.findViewById<TextView>(R.id.newsDetailContent).htmlText = news.content
    }
}
