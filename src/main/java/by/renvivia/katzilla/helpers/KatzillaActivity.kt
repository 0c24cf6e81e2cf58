package by.renvivia.katzilla.helpers

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import by.renvivia.katzilla.FragmentBackStack

/** An activity whose screens a [FragmentBackStack] shows; back goes to the screen before. */
abstract class KatzillaActivity : AppCompatActivity() {

    /**
     * There is one back stack per activity instance, and it is empty until initContent binds it.
     */
    private val screens = FragmentBackStack()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, also when the activity is recreated. savedInstanceState
        // is non-null only in that case.
        initContent(screens, savedInstanceState)
    }

    /** Sets the activity's content up and binds the back stack to its container. */
    abstract fun initContent(backStack: FragmentBackStack, savedInstanceState: Bundle?)

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The shown screen may consume back first, then the stack goes back. The activity's own
        // handling runs only when neither does.
        if ((screens.current as? KatzillaFragment<*>)?.onBackPressed() == true) return
        if (!screens.back()) super.onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is passed to the screen shown now and to no other.
        screens.current?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
