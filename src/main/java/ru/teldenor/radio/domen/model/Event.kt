package ru.teldenor.radio.domen.model

data class Event(
    private val list: List<Pair<String, Boolean>>
) {

    // Active only when exactly one entry is flagged.
    fun isActive(): Boolean {
        return list.count { it.second } == 1
    }

    fun getUrl(): String {
        // Zero or several flagged entries yield an empty URL rather than picking one.
        if(isActive().not()) return ""
        return list.firstOrNull { it.second }?.first.orEmpty()
    }
}
