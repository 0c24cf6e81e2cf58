package ru.calteto.box.data

import android.content.SharedPreferences
import com.onesignal.OneSignal

// Mirrors the stored flag as a OneSignal tag before writing it
internal val PrefBooleanSetter: (SharedPreferences.Editor, String, Boolean) -> SharedPreferences.Editor =
    { editor, field, value ->
        if (value) {
            // The tag name is fixed to "advertising" whatever field is written.
            OneSignal.sendTag("advertising", "true")
        } else {
            // A false value removes the tag rather than storing "false".
            OneSignal.deleteTag("advertising")
        }
        editor.putBoolean(field, value)
    }
