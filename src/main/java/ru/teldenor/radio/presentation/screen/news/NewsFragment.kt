/*
 * Shows the news list: the view model's news LiveData feeds a list adapter whose rows are built by
 * NewsItemHolder, and tapping a row opens NewsDetailDialog for that item's guid. initView attaches
 * the adapter to newsItemsView, and observeViewModel then pushes each new list into it for as long
 * as the view lifecycle is active.
 */
package ru.teldenor.radio.presentation.screen.news

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.teldenor.radio.R
import ru.teldenor.radio.data.dto.NewsItem
import ru.teldenor.radio.databinding.FragmentNewsBinding
import ru.teldenor.radio.databinding.ItemNewsBinding
import ru.teldenor.radio.presentation.base.BaseAdapter
import ru.teldenor.radio.presentation.base.BaseFragment
import ru.teldenor.radio.presentation.dialog.news_detail.NewsDetailDialog

class NewsFragment : BaseFragment<FragmentNewsBinding, NewsViewModel>(R.layout.fragment_news) {

    override val binding: FragmentNewsBinding by viewBinding(FragmentNewsBinding::bind)
    override val viewModel: NewsViewModel by viewModel()
    /**
     * Created lazily, once per fragment instance; NewsItemComparator decides which rows changed,
     * and the detail dialog is shown on the activity's fragment manager.
     */
    private val adapter by lazy {
        BaseAdapter(
            bindingFactory = { inflater, parent -> ItemNewsBinding.inflate(inflater, parent, false) },
            holderFactory = { NewsItemHolder(it) },
            diff = NewsItemComparator,
            BaseAdapter.ClickListeners<NewsItem>(onItemClick = { item, _ ->
                NewsDetailDialog.show(requireActivity().supportFragmentManager, item.guid)
            })
        )
    }

    override fun FragmentNewsBinding.initView(view: View, savedInstanceState: Bundle?) {
        newsItemsView.adapter = adapter
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.news.observe(viewLifecycleOwner) { adapter.submitList(it) }
    }
}
