package by.renvivia.katzilla

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import kotlin.reflect.KClass

/**
 * The screens of an activity: the one shown in a container and the ones to go back to. Transitions:
 * the entering screen gets state -1 (forward) or -3 (back), the leaving one -2 (forward) or -4 (back).
 */
class FragmentBackStack {

    /** A screen to show: its class, its model and a state it may be given (unused so far). */
    class BackStackEntry(
        val screen: KClass<out FragmentScreen<*>>,
        val model: FragmentScreen.ScreenModel,
        val state: Any?
    )

    private var fragmentManager: FragmentManager? = null
    @IdRes
    private var containerId = 0
    /**
     * These are the screens to go back to, oldest first. The screen shown now is held in
     * currentEntry, not here.
     */
    private val entries = ArrayList<BackStackEntry>()
    private var currentEntry: BackStackEntry? = null

    /** The screen shown now. */
    var current: FragmentScreen<*>? = null
        private set

    /** Shows [screen] in the container, with no screen to go back to. */
    fun bind(fm: FragmentManager, @IdRes containerId: Int, screen: KClass<out FragmentScreen<*>>, model: FragmentScreen.ScreenModel?) {
        fragmentManager = fm
        this.containerId = containerId
        entries.clear()
        // States 0 and 0 are used because this first screen neither enters nor leaves by a
        // transition.
        show(entry(screen, model, null), 0, 0)
    }

    inline fun <reified S : FragmentScreen<*>> bind(fm: FragmentManager, @IdRes containerId: Int, model: FragmentScreen.ScreenModel?) =
        bind(fm, containerId, S::class, model)

    /** Shows [screen]; the screen shown now is gone back to later (unless it is not to be stored). */
    fun <M : FragmentScreen.ScreenModel> go(screen: KClass<out FragmentScreen<M>>, model: M? = null, state: Any? = null) =
        goTo(screen, model, state)

    fun goTo(screen: KClass<out FragmentScreen<*>>, model: FragmentScreen.ScreenModel?, state: Any?) {
        // The shown screen is stored unless its options say otherwise. This check must come before
        // show replaces current.
        currentEntry?.let { if (current?.screenOptions?.storeInBackStack != false) entries.add(it) }
        show(entry(screen, model, state), -1, -2)
    }

    @JvmName("goScreen")
    inline fun <reified S : FragmentScreen<*>> go(model: FragmentScreen.ScreenModel) = goTo(S::class, model, null)

    @JvmName("goScreenModel")
    inline fun <reified S : FragmentScreen<M>, M : FragmentScreen.ScreenModel> go(model: M) = goTo(S::class, model, null)

    @JvmName("goScreenDefault")
    inline fun <reified S : FragmentScreen<*>> go() = goTo(S::class, null, null)

    @JvmName("goScreenModelDefault")
    inline fun <reified S : FragmentScreen<M>, M : FragmentScreen.ScreenModel> go() = goTo(S::class, null, null)

    /** Adds a screen to go back to, beneath the one shown. */
    fun addToBackStack(entry: BackStackEntry) {
        entries.add(entry)
    }

    /** Shows the screen before this one; false when there is none. */
    fun back(): Boolean {
        // The screen shown now is not stored, so going back drops it.
        val entry = entries.removeLastOrNull() ?: return false
        show(entry, -3, -4)
        return true
    }

    /** Goes back to the last [screen] in the stack (with its model), or to a new one when there is none. */
    fun backToOrGo(screen: KClass<out FragmentScreen<*>>, model: FragmentScreen.ScreenModel? = null) {
        // When the screen is already shown nothing happens, and the given model is ignored.
        if (currentEntry?.screen == screen) return
        val index = entries.indexOfLast { it.screen == screen }
        // A screen not in the stack is shown forward as with goTo, and the screen shown now is
        // stored.
        if (index < 0) return goTo(screen, model, null)
        val entry = entries[index]
        // The entry and everything above it are dropped. For example, with the stack A, B, C and
        // the target B at index 1, only A remains.
        while (entries.size > index) entries.removeAt(entries.size - 1)
        show(entry, -3, -4)
    }

    @JvmName("backToOrGoScreen")
    inline fun <reified S : FragmentScreen<*>> backToOrGo(model: FragmentScreen.ScreenModel) = backToOrGo(S::class, model)

    /**
     * Without a model, the screen gets a new one of the type its class declares.
     */
    private fun entry(screen: KClass<out FragmentScreen<*>>, model: FragmentScreen.ScreenModel?, state: Any?) =
        BackStackEntry(screen, model ?: FragmentScreen.defaultModel(screen.java), state)

    private fun show(entry: BackStackEntry, enterState: Int, exitState: Int) {
        // Until bind is called nothing is shown, and the entry is not recorded.
        val fm = fragmentManager ?: return
        // A new instance is made every time, so a screen class needs a no-argument constructor.
        // Going back rebuilds the screen with the model the stack kept.
        val fragment = entry.screen.java.getDeclaredConstructor().newInstance()
        fragment.setModel(entry.model)
        fragment.parent = this
        // The entering screen is told its state before the leaving one.
        fragment.setNavigationState(enterState)
        current?.setNavigationState(exitState)
        current = fragment
        currentEntry = entry
        // commitAllowingStateLoss does not throw once state has been saved. In that case the
        // change may be lost.
        fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }
}
