package by.renvivia.katzilla

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.lang.reflect.ParameterizedType

/**
 * A screen of the katzilla framework: a Fragment shown by a [FragmentBackStack] with its [model]
 * (kept by the back stack, so it outlives the screen's views).
 */
open class FragmentScreen<Model : FragmentScreen.ScreenModel> : Fragment() {

    /** The data of one screen. */
    open class ScreenModel

    /** The model of a screen that needs no data. */
    class SimpleModel : ScreenModel()

    class ScreenOptions {
        /** False: the back stack does not return to this screen. */
        var storeInBackStack = true
    }

    val screenOptions = ScreenOptions()

    /** The back stack that shows this screen. */
    var parent: FragmentBackStack? = null
        internal set

    private var screenModel: Model? = null

    /**
     * A screen given no model by the back stack gets the default one on first read and keeps it
     * from then on.
     */
    @Suppress("UNCHECKED_CAST")
    val model: Model
        get() = screenModel ?: (defaultModel(javaClass) as Model).also { screenModel = it }

    /**
     * The cast is unchecked, so a model of the wrong type fails only where it is read as Model.
     */
    internal fun setModel(model: ScreenModel) {
        @Suppress("UNCHECKED_CAST")
        screenModel = model as Model
    }

    /**
     * This is final so that subclasses override the overload that receives the model.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        onCreateView(inflater, container, model, savedInstanceState)

    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, model: Model, savedInstanceState: Bundle?): View? = null

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view, model, savedInstanceState)
    }

    open fun onViewCreated(view: View, model: Model, savedInstanceState: Bundle?) {
    }

    /** Called by the back stack before this screen enters or leaves (-1..-4, see FragmentBackStack). */
    open fun setNavigationState(state: Int) {
    }

    /** Observes while this screen's views live. */
    infix fun <T> LiveData<T>.observe(block: (T) -> Unit) {
        // Observing stops when the views go. Call this only while the views exist, because
        // viewLifecycleOwner throws otherwise.
        observe(viewLifecycleOwner, Observer<T> { block(it) })
    }

    companion object {
        /** A new model of the type a screen class declares (its FragmentScreen type argument). */
        fun defaultModel(screen: Class<*>): ScreenModel {
            // Walks up from the screen class to the first type argument that is a ScreenModel
            // class. For example, class A : FragmentScreen<AModel> gives a new AModel.
            var type: java.lang.reflect.Type? = screen.genericSuperclass
            while (type != null) {
                if (type is ParameterizedType) {
                    val argument = type.actualTypeArguments.firstOrNull()
                    if (argument is Class<*> && ScreenModel::class.java.isAssignableFrom(argument)) {
                        // The model class needs a no-argument constructor.
                        return argument.getDeclaredConstructor().newInstance() as ScreenModel
                    }
                    // When the first argument is not a ScreenModel class, the search goes on with
                    // the superclass of that class.
                    type = (type.rawType as Class<*>).genericSuperclass
                } else {
                    type = (type as Class<*>).genericSuperclass
                }
            }
            // When no ScreenModel type argument is found anywhere above, a SimpleModel is used.
            return SimpleModel()
        }
    }
}
