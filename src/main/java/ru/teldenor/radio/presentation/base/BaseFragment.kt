/*
 * Base fragment that runs subclass setup in a fixed order once the view exists: first the
 * binding's initView extension, then observeViewModel, so observers start after views are
 * configured. Subclasses supply the binding and view model, and analytics is injected lazily by
 * Koin. navigateSafe skips navigation instead of calling navigate when the action or its target
 * cannot be resolved.
 */
package ru.teldenor.radio.presentation.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavGraph
import androidx.navigation.fragment.findNavController
import org.koin.android.ext.android.inject
import ru.teldenor.radio.utils.analytics.Analytics
import ru.teldenor.radio.utils.orZero

abstract class BaseFragment<VB, VM : BaseViewModel>(
    @LayoutRes
    layout: Int
) : Fragment(layout) {

    protected abstract val binding: VB
    protected abstract val viewModel: VM

    protected val analytics: Analytics by inject()

    abstract fun VB.initView(view: View, savedInstanceState: Bundle?)

    open fun observeViewModel() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.initView(view, savedInstanceState)
        observeViewModel()
    }

    // Navigates only when the action exists for the current destination and its target is in the graph
    private fun NavController.navigateSafe(direction: NavDirections) {
        val currentDestination = currentDestination ?: return
        val action = currentDestination.getAction(direction.actionId) ?: return
        val destination = action.destinationId.orZero()
        // The target lookup starts from the current destination when it is a graph, otherwise from
        // the graph that contains it.
        val graph = if (currentDestination is NavGraph) currentDestination else currentDestination.parent
        if (destination != 0 && graph?.findNode(destination) != null) {
            navigate(direction)
        }
    }

    /**
     * Public entry for subclasses; it resolves this fragment's NavController and delegates to the
     * private extension above.
     */
    fun navigateSafe(direction: NavDirections) {
        findNavController().navigateSafe(direction)
    }
}
