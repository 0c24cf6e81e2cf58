package ru.calteto.box.ui.screens.news

import by.renvivia.katzilla.FragmentScreen

import ru.calteto.box.data.NewsItem

/**
 * The news item the detail screen shows.
 */
class NewsDetailScreenModel(val news: NewsItem) : FragmentScreen.ScreenModel()
