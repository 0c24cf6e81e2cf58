/*
 * Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for the
 * layout alarm_screen.xml (kotlinx.android.synthetic): each looks its view up by id on the View.
 */
package kotlinx.android.synthetic.main.alarm_screen.view

import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.SwitchCompat
import android.widget.TextView
import android.view.View
import ru.calteto.box.R

val View.alarmToolbarBack: View get() = findViewById(R.id.alarmToolbarBack)
val View.alarmOnOffSwitch: SwitchCompat get() = findViewById(R.id.alarmOnOffSwitch)
val View.alarmStateTitle: TextView get() = findViewById(R.id.alarmStateTitle)
val View.alarmHours: RecyclerView get() = findViewById(R.id.alarmHours)
val View.alarmMinutes: RecyclerView get() = findViewById(R.id.alarmMinutes)
val View.alarmHUp: View get() = findViewById(R.id.alarmHUp)
val View.alarmHDown: View get() = findViewById(R.id.alarmHDown)
val View.alarmMUp: View get() = findViewById(R.id.alarmMUp)
val View.alarmMDown: View get() = findViewById(R.id.alarmMDown)
val View.alarmRepeat: View get() = findViewById(R.id.alarmRepeat)
val View.alarmRepeatText: TextView get() = findViewById(R.id.alarmRepeatText)
val View.alarmWakeUpWith: View get() = findViewById(R.id.alarmWakeUpWith)
val View.alarmWakeUpWithText: TextView get() = findViewById(R.id.alarmWakeUpWithText)
