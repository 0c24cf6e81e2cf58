/*
 * Displays two chart lists, top and new, in one chartsView by swapping its adapter, with a header
 * for the current song and playback controls. User input goes one way into ChartsViewModel: tab
 * selection, play, next, previous, item taps and likes all call view model methods. Results come
 * back through LiveData observed in observeViewModel. Those observers fill each adapter, pick the
 * visible one from currentChartName, update the song header and switch the play icon.
 */
package ru.teldenor.radio.presentation.screen.charts

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.teldenor.radio.R
import ru.teldenor.radio.databinding.FragmentChartsBinding
import ru.teldenor.radio.databinding.ItemChartBinding
import ru.teldenor.radio.domen.model.ChartItem
import ru.teldenor.radio.presentation.base.BaseAdapter
import ru.teldenor.radio.presentation.base.BaseFragment
import ru.teldenor.radio.utils.loadImage

class ChartsFragment : BaseFragment<FragmentChartsBinding, ChartsViewModel>(R.layout.fragment_charts) {

    override val binding by viewBinding(FragmentChartsBinding::bind)

    override val viewModel by viewModel<ChartsViewModel>()

    /**
     * Both adapters are created lazily on first use and then kept. Switching tabs swaps adapters,
     * and each one keeps its last submitted list.
     */
    private val topChartsAdapter by lazy { baseAdapter() }

    private val newChartsAdapter by lazy { baseAdapter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Builds an adapter of ChartsItemHolder rows that uses ChartItemComparator for diffing. The
     * first click listener starts the tapped chart. The second runs likeItem in a coroutine tied
     * to the fragment's lifecycleScope.
     */
    private fun baseAdapter(): BaseAdapter<ChartItem, ItemChartBinding> =
        BaseAdapter(
            bindingFactory = { inflater, parent ->
                ItemChartBinding.inflate(inflater, parent, false)
            },
            holderFactory = { binding -> ChartsItemHolder(binding) },
            diff = ChartItemComparator,
            clickListeners = BaseAdapter.ClickListeners(
                { item, _ -> viewModel.startChart(item) },
                { item, _ -> lifecycleScope.launch { viewModel.likeItem(item) } }
            )
        )

    override fun FragmentChartsBinding.initView(view: View, savedInstanceState: Bundle?) {

        // Replace each tab's label with a TextView in the chart font
        val tabFont = ResourcesCompat.getFont(requireContext(), R.font.rubik_black)
        for (i in 0 until chartsTabLayout.tabCount) {
            chartsTabLayout.getTabAt(i)?.let {
                val tabTextView = TextView(requireContext()).apply {
                    gravity = Gravity.CENTER
                    isSingleLine = true
                    typeface = tabFont
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                    text = it.text
                }
                // Setting customView leaves the tab's own text unchanged, and the selection
                // listener below still matches on that text.
                it.customView = tabTextView
            }
        }

        chartsTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {

                // The branch is chosen by comparing tab text with string resources. For example, a
                // tab labelled with R.string.top_40 calls selectTopChart, and a label matching
                // neither does nothing. The adapter is actually swapped later, when
                // currentChartName changes.
                when (tab?.text) {
                    getString(R.string.new_chart) -> viewModel.selectNewChart()
                    getString(R.string.top_40) -> viewModel.selectTopChart()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        playImageView.setOnClickListener { viewModel.play() }
        nextChart.setOnClickListener { viewModel.nextChart() }
        previousChart.setOnClickListener { viewModel.previousChart() }

        // The top chart is shown first until currentChartName selects another list.
        chartsView.setAdapter(topChartsAdapter)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        with(viewModel) {
            // Each list goes to its own adapter even while hidden, so the other chart is already
            // filled when its tab is picked.
            topCharts.observe(viewLifecycleOwner) {
                topChartsAdapter.submitList(it)
            }

            newCharts.observe(viewLifecycleOwner) {
                newChartsAdapter.submitList(it)
            }

            currentChartName.observe(viewLifecycleOwner) {
                // Only "top" and "new" switch adapters; any other name keeps the current one.
                when (it) {
                    "top" -> binding.chartsView.setAdapter(topChartsAdapter)
                    "new" -> binding.chartsView.setAdapter(newChartsAdapter)
                }
            }

            currentChart.observe(viewLifecycleOwner) { item ->
                item?.let {
                    binding.songImageView.loadImage(it.image)
                    binding.artistView.text = it.artist
                    binding.songView.text = it.song
                }
            }

            playbackState.observe(viewLifecycleOwner) {
                // Shows the pause icon while playing and the play icon otherwise.
                binding.playImageView.setImageResource(if (it.isPlaying) R.drawable.ic_pause_small else R.drawable.ic_play)
            }
        }
    }
}
