/*
 * Reads a boolean preference by key, returning the given default when it is absent.
 */
package ru.calteto.box.data

import android.content.SharedPreferences

internal val PrefBooleanGetter: (SharedPreferences, String, Boolean) -> Boolean =
    { prefs, field, defaultVal ->
        prefs.getBoolean(field, defaultVal)
    }
