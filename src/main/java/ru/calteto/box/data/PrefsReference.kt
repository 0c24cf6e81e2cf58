/*
 * Exposes a PreferencesModule's prefs as a mutable property reference, so reflective get and set
 * calls read and replace that module's SharedPreferences.
 */
package ru.calteto.box.data

import android.content.SharedPreferences
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class PrefsReference(receiver: Repository.PreferencesModule)
    : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as Repository.PreferencesModule).prefs
    }

    override val name: String
        get() = "prefs"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(Repository.PreferencesModule::class.java)
    }

    override fun getSignature(): String {
        return "getPrefs()Landroid/content/SharedPreferences;"
    }

    /**
     * Any value that isn't a SharedPreferences, null included, throws ClassCastException here.
     */
    override fun set(value: Any?) {
        (receiver as Repository.PreferencesModule).prefs = value as SharedPreferences
    }
}
