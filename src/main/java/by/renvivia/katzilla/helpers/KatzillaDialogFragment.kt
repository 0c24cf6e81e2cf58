/*
 * The dialog's model is either the one passed to show or, on first read, a default built from the
 * class's type argument through `FragmentScreen.defaultModel`. The final view callbacks pass that
 * model on to overloads that subclasses override.
 */
package by.renvivia.katzilla.helpers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import by.renvivia.katzilla.FragmentScreen

/** A dialog of the katzilla framework, shown with its [model]. */
open class KatzillaDialogFragment<M : FragmentScreen.ScreenModel> : DialogFragment() {

    /**
     * Null until show is called or model is first read.
     */
    private var dialogModel: M? = null

    /**
     * The default model is built once and cached, so later reads return the same object.
     */
    @Suppress("UNCHECKED_CAST")
    val model: M
        get() = dialogModel ?: (FragmentScreen.defaultModel(javaClass) as M).also { dialogModel = it }

    fun show(model: M, fm: FragmentManager?, tag: String) {
        dialogModel = model
        // With a null manager the model is still stored, but nothing is shown.
        fm?.let { show(it, tag) }
    }

    /**
     * Final, so subclasses override the overload that takes the model.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        onCreateView(inflater, container, model, savedInstanceState)

    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, model: M, savedInstanceState: Bundle?): View? = null

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view, model, savedInstanceState)
    }

    open fun onViewCreated(view: View, model: M, savedInstanceState: Bundle?) {
    }
}
