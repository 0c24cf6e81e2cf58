package by.renvivia.katzext.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The katzext framework's progress bar (an indeterminate ProgressBar). */
open class ExtendProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr)
