/*
 * Hosts the app's main horizontal pager. When the view is set up, it styles the pager so
 * neighbouring pages peek in, using an offset and an item decoration, and registers a page-change
 * callback. Each time the view model's screens list arrives, every screen with a mapped name
 * becomes a fragment; the fragments are handed to PagerAdapter, the adapter is attached and the
 * splash image is hidden. Selecting a page toggles the activity's event button and reports an
 * analytics screen for the selected screen.
 */
package ru.teldenor.radio.presentation.screen.pager

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.teldenor.radio.R
import ru.teldenor.radio.databinding.FragmentPagerBinding
import ru.teldenor.radio.domen.model.ScreenName
import ru.teldenor.radio.presentation.base.BaseFragment
import ru.teldenor.radio.presentation.root.RootActivity
import ru.teldenor.radio.presentation.screen.charts.ChartsFragment
import ru.teldenor.radio.presentation.screen.news.NewsFragment
import ru.teldenor.radio.presentation.screen.player.PlayerFragment
import ru.teldenor.radio.presentation.screen.podcast.PodcastFragment
import ru.teldenor.radio.presentation.screen.web.WebFragment
import ru.teldenor.radio.utils.analytics.Analytics
import ru.teldenor.radio.utils.orZero

class PagerFragment : BaseFragment<FragmentPagerBinding, PagerViewModel>(R.layout.fragment_pager) {

    /**
     * Created in initMainPager and null before that, so the observer's setFragments call is
     * skipped if screens arrive earlier.
     */
    private var adapter: PagerAdapter? = null

    override val binding by viewBinding(FragmentPagerBinding::bind)

    override val viewModel: PagerViewModel by viewModel()

    override fun FragmentPagerBinding.initView(view: View, savedInstanceState: Bundle?) {
        initMainPager()
    }

    private fun initMainPager() {
        adapter = PagerAdapter(childFragmentManager, lifecycle)

        binding.mainPager.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            offscreenPageLimit = 1
            // Six percent of the screen width: a 1080 px wide screen gives 64.8 px, which becomes
            // 64 after toInt for the decoration.
            val pageOffset = context?.resources?.displayMetrics?.widthPixels.orZero() * 0.06f
            // Twice the offset, so 129.6 px on a 1080 px screen; a page one position away (dX of
            // plus or minus 1) is moved that far back toward the centre.
            val pageTransform = pageOffset + pageOffset
            // Shift neighbouring pages towards the current one so their edges peek in
            setPageTransformer { page, dX ->
                page.translationX = -pageTransform * dX
            }
            addItemDecoration(ScreenItemDecoration(pageOffset.toInt()))
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // The event button is shown on every page except the first.
                override fun onPageSelected(position: Int) {
                    (requireActivity() as RootActivity).showEventButton(position != 0)
                    // The pager holds only the screens with a known name (see observeViewModel);
                    // getOrNull covers a selection made before screens has a value.
                    viewModel.screens.value?.filter { it.name != null }?.getOrNull(position)?.let { screen ->
                        when (screen.name) {
                            ScreenName.PLAYER -> analytics.screen(Analytics.SCREEN_PLAYER)
                            // Both web-view screen kinds report the same analytics screen.
                            ScreenName.ADDVERT -> analytics.screen(Analytics.SCREEN_WEB_VIEW)
                            ScreenName.ANOUNCE -> analytics.screen(Analytics.SCREEN_WEB_VIEW)
                            ScreenName.NEWS -> analytics.screen(Analytics.SCREEN_NEWS)
                            ScreenName.CHARTS -> analytics.screen(Analytics.SCREEN_CHARTS)
                            ScreenName.PODCASTS -> analytics.screen(Analytics.SCREEN_PODCAST)
                            else -> Unit
                        }
                    }
                }
            })
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Each emission builds new fragment instances for all screens and sets the adapter again,
        // so the pager restarts with fresh pages.
        viewModel.screens.observe(viewLifecycleOwner) { screens ->
            val fragments = screens?.mapNotNull { screen ->
                when (screen.name) {
                    ScreenName.PLAYER -> PlayerFragment()
                    ScreenName.NEWS -> NewsFragment()
                    ScreenName.CHARTS -> ChartsFragment()
                    // Only the advert page's load event can hide the splash before the list is
                    // applied; it is observed with this fragment as lifecycle owner.
                    ScreenName.ADDVERT -> WebFragment.newInstance(screen.url).apply {
                        onLoaded.observe(this@PagerFragment) {
                            binding.splashImageView.isVisible = false
                            binding.mainPager.isVisible = true
                        }
                    }
                    ScreenName.ANOUNCE -> WebFragment.newInstance(screen.url)
                    ScreenName.PODCASTS -> PodcastFragment()
                    else -> null
                }
            }.orEmpty()

            // Screen names without a mapped fragment are dropped.
            adapter?.setFragments(fragments)
            // The adapter is set after the list is filled, so the pager reads the new count.
            binding.mainPager.adapter = adapter
            // The splash is also hidden here, so the pager becomes visible even when there is no
            // advert page.
            binding.splashImageView.isVisible = false
            binding.mainPager.isVisible = true
        }
    }

}
