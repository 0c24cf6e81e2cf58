/*
 * Marks a method as returning JSON; the converter falls back to Gson without checking this mark.
 */
package ru.teldenor.radio.data.remote

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Json
