package ru.teldenor.radio.presentation.screen.pager

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Insets every page by the given number of pixels left and right; with the pager's page transformer
 * this lets the neighbouring pages peek in.
 */
class ScreenItemDecoration(private val horizontalMarginPx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Both sides get the same inset, so adjacent pages sit twice the margin apart, e.g. 16 px
        // gives 32 px. Top and bottom stay 0.
        outRect.left = horizontalMarginPx
        outRect.right = horizontalMarginPx
    }
}
