/*
 * Registers a Koin module of view model factories, where each lambda builds its view model and
 * pulls constructor dependencies from the container through get().
 */
package ru.teldenor.radio.locator

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import ru.teldenor.radio.data.local.DataStore
import ru.teldenor.radio.domen.repository.MainRepository
import ru.teldenor.radio.presentation.dialog.news_detail.NewsDetailViewModel
import ru.teldenor.radio.presentation.dialog.player.ExoPlayerViewModel
import ru.teldenor.radio.presentation.dialog.playlist.PlaylistViewModel
import ru.teldenor.radio.presentation.root.RootViewModel
import ru.teldenor.radio.presentation.screen.charts.ChartsViewModel
import ru.teldenor.radio.presentation.screen.news.NewsViewModel
import ru.teldenor.radio.presentation.screen.pager.PagerViewModel
import ru.teldenor.radio.presentation.screen.player.PlayerViewModel
import ru.teldenor.radio.presentation.screen.podcast.PodcastViewModel
import ru.teldenor.radio.presentation.screen.splash.SplashViewModel

/**
 * Koin resolves get() only when a view model is requested, so a missing MainRepository or
 * DataStore definition fails at that point, not at startup.
 */
val viewModelModule = module {


    viewModel {
        SplashViewModel(get<MainRepository>())
    }

    viewModel {
        RootViewModel(get<MainRepository>())
    }
    viewModel {
        // The order of arguments must match the constructor's parameter order.
        PlayerViewModel(get<DataStore>(), get<MainRepository>())
    }
    viewModel {
        PodcastViewModel()
    }
    viewModel {
        ChartsViewModel(get<MainRepository>())
    }
    viewModel {
        NewsViewModel(get<MainRepository>())
    }
    viewModel {
        PlaylistViewModel()
    }

    viewModel {
        PagerViewModel(get<MainRepository>())
    }

    viewModel {
        // This untyped get() resolves the type Kotlin infers for the first constructor parameter.
        NewsDetailViewModel(get(), get<MainRepository>())
    }

    viewModel {
        ExoPlayerViewModel()
    }
}
