package ru.teldenor.radio.presentation.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import org.koin.android.ext.android.inject
import ru.teldenor.radio.R
import ru.teldenor.radio.utils.analytics.Analytics

/**
 * Full-screen dialog built on a view binding: initBinding inflates it, initView runs once the view
 * exists (so viewLifecycleOwner can be used). A subclass may set another style in its own onCreate.
 */
abstract class BaseDialog<VB : ViewBinding> : DialogFragment() {

    private var _binding: VB? = null

    /**
     * Valid between onCreateView and onDestroyView.
     */
    protected val binding: VB get() = _binding!!

    protected val analytics: Analytics by inject()

    abstract fun initBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun VB.initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.Theme_EdgeDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        initBinding(inflater, container).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, so the view lifecycle already exists for observers in initView.
        binding.initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment does not keep the destroyed view alive, for instance while it is
        // on the back stack.
        _binding = null
    }
}
