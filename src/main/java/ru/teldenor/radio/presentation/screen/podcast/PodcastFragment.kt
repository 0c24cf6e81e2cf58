/*
 * Runs the podcast player screen by sending taps to PodcastViewModel and drawing its LiveData into
 * the views. Play, skip and progress-bar touches call view model actions. Episode rows start that
 * episode, and the popup list of podcasts selects one and then closes. Observers for the current
 * episode, progress, playback state, podcasts and episodes fill the binding and feed both
 * adapters. The podcast list drives both the title shown and the popup's contents.
 */
package ru.teldenor.radio.presentation.screen.podcast

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.text.HtmlCompat
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.teldenor.radio.R
import ru.teldenor.radio.databinding.FragmentPodcastBinding
import ru.teldenor.radio.databinding.ItemEpisodeBinding
import ru.teldenor.radio.presentation.base.BaseAdapter
import ru.teldenor.radio.presentation.base.BaseFragment
import ru.teldenor.radio.utils.CollapsingLinkMovementMethod
import ru.teldenor.radio.utils.DateFormats
import ru.teldenor.radio.utils.dpToPx
import ru.teldenor.radio.utils.toText

class PodcastFragment : BaseFragment<FragmentPodcastBinding, PodcastViewModel>(R.layout.fragment_podcast) {
    override val binding: FragmentPodcastBinding by viewBinding(FragmentPodcastBinding::bind)
    override val viewModel: PodcastViewModel by viewModel()

    /**
     * Lazy because the popup needs a context, which exists only once the fragment is attached. It
     * outlives the view, so each tap anchors it to the name view shown then.
     */
    private val listPopupWindow by lazy {
        ListPopupWindow(requireContext(), null, by.renvivia.katzext.R.attr.listPopupWindowStyle).apply {
            // A negative offset lifts the popup 62 dp from its default place below the anchor.
            verticalOffset = -requireContext().dpToPx(62)
        }
    }

    private val podcastsAdapter by lazy {
        // Touching listPopupWindow here creates the popup if no earlier tap has done so.
        PodcastItemsAdapter {
            viewModel.selectPodcast(it)
            listPopupWindow.dismiss()
        }
    }

    private val episodesAdapter by lazy {
        BaseAdapter(
            { inflater, parent -> ItemEpisodeBinding.inflate(inflater, parent, false) },
            { EpisodeItemHolder(it) },
            EpisodeItemComparator,
            BaseAdapter.ClickListeners({ item, _ ->
                viewModel.startEpisode(item)
            })
        )
    }

    override fun FragmentPodcastBinding.initView(view: View, savedInstanceState: Bundle?) {
        apply {
            playImageView.setOnClickListener { viewModel.play() }
            timeBackImageView.setOnClickListener { viewModel.fastBack30() }
            timeForwardImageView.setOnClickListener { viewModel.fastForward30() }
            progressLayout.setTouchEvent {
                // The touch x over the bar width gives the seek fraction. For example, x = 150 on
                // a 300 px bar seeks to 0.5. A null event is ignored.
                it?.let { event ->
                    viewModel.fastByPercentage((event.x / progressLayout.width).toDouble())
                }
            }
            podcastNameView.setOnClickListener {
                listPopupWindow.anchorView = it
                listPopupWindow.show()
            }
            episodesView.adapter = episodesAdapter
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.currentEpisode.observe(viewLifecycleOwner) { episode ->
            binding.apply {
                currentEpisodeDateView.text = episode?.createdAt.toText(DateFormats.SLASHED)
                // A null episode or description becomes an empty string. The same parsed text
                // fills both the short view and the full view.
                val description = HtmlCompat.fromHtml(episode?.description.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
                currentEpisodeDescriptionView.text = description
                currentEpisodeDescriptionViewFull.text = description
                // Tapping the short view swaps it for the scrollable full view. These listeners
                // are set again on every episode emission.
                currentEpisodeDescriptionView.setOnClickListener {
                    it.visibility = View.GONE
                    currentEpisodeDescriptionScroll.visibility = View.VISIBLE
                }
                // Inside the full text, a link opens externally, while a tap elsewhere collapses
                // back to the short view.
                currentEpisodeDescriptionViewFull.movementMethod = CollapsingLinkMovementMethod(
                    onLinkClick = { openInWebView(it) },
                    onNonLinkClick = {
                        currentEpisodeDescriptionScroll.visibility = View.GONE
                        currentEpisodeDescriptionView.visibility = View.VISIBLE
                    }
                )
            }
        }

        viewModel.progress.observe(viewLifecycleOwner) {
            // A null progress value leaves the bar where it was.
            it?.let { progress -> binding.progressBar.progress = progress }
        }

        viewModel.playbackState.observe(viewLifecycleOwner) { playbackState ->
            binding.playImageView.setImageResource(
                if (playbackState.isPlaying) R.drawable.ic_pause_small
                else R.drawable.ic_play
            )
        }

        viewModel.podcasts.observe(viewLifecycleOwner) { podcasts ->
            binding.podcastNameView.text = podcasts.find { it.isSelected }?.name.orEmpty()
            podcastsAdapter.setItems(podcasts)
            // The adapter is set on the popup again after every list update.
            listPopupWindow.setAdapter(podcastsAdapter)
        }

        viewModel.episodes.observe(viewLifecycleOwner) { episodes ->
            episodesAdapter.submitList(episodes)
        }
    }

    private fun openInWebView(url: String) {
        // ACTION_VIEW hands the URI to whatever activity the system picks to view it.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
