package ru.calteto.box.data

/**
 * Mutable program record; air maps strings to strings and djs holds Dj objects, both empty by
 * default.
 */
data class Program(
    var id: Long = 0L,
    var title: String = "",
    var image: String = "",
    var url: String = "",
    var air: HashMap<String, String> = HashMap(),
    var djs: ArrayList<Dj> = ArrayList()
)
