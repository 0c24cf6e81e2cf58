/*
 * Mutable banner record; every field has a default, so it can be built without arguments.
 */
package ru.calteto.box.data

data class Banner(
    var banId: String = "",
    var banImage: String = "",
    var banLink: String = "",
    var banPic: String = "",
    var banPicSmall: String = "",
    var banTarget: String = ""
)
