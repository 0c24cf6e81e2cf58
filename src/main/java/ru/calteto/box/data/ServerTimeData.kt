/*
 * Carries two Long values, request and server, in a mutable data class.
 */
package ru.calteto.box.data

data class ServerTimeData(var request: Long,
                          var server: Long)
