/*
 * Marks a Retrofit method whose response the converter factory parses as XML.
 */
package ru.teldenor.radio.data.remote

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Xml
