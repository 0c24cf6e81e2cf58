/*
 * Splash screen with a static layout that waits for SplashViewModel's config-loaded signal and
 * then navigates to the pager. The binding comes from the viewBinding delegate and the view model
 * from Koin.
 */
package ru.teldenor.radio.presentation.screen.splash

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.teldenor.radio.R
import ru.teldenor.radio.databinding.FragmentSplashBinding
import ru.teldenor.radio.presentation.base.BaseFragment

class SplashFragment :
    BaseFragment<FragmentSplashBinding, SplashViewModel>(R.layout.fragment_splash) {

    override val binding: FragmentSplashBinding by viewBinding(FragmentSplashBinding::bind)

    override val viewModel by viewModel<SplashViewModel>()

    /**
     * The splash has no views to set up.
     */
    override fun FragmentSplashBinding.initView(
        view: View,
        savedInstanceState: Bundle?
    ) {
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Because the observer is tied to viewLifecycleOwner, navigation only happens while the
        // view exists. The signal comes whether or not the config loaded.
        viewModel.isConfigLoaded.observe(viewLifecycleOwner) {
            navigateSafe(
                SplashFragmentDirections.actionSplashToPager()
            )
        }
    }
}
