/*
 * Adapts a no-argument Kotlin lambda to Runnable, calling it on each run().
 */
package ru.calteto.box.data

internal class RunnableWrapper(private val function: () -> Unit) : Runnable {
    override fun run() {
        function()
    }
}
