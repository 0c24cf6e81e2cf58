/*
 * Turns a JSON object keyed by station name into a list of Station objects ordered by their sort
 * field.
 */
package ru.calteto.box.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import ru.calteto.box.data.Station
import java.lang.reflect.Type

class StationsDeserializer : JsonDeserializer<ArrayList<Station>> {

    companion object {
        private val STATION_TYPE = TypeToken.get(Station::class.java).type
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ArrayList<Station> {
        val jsonObject = json.asJsonObject

        val stations = arrayListOf<Station>()

        // Each key of the object is the station name, its value the station itself
        for (entry in jsonObject.entrySet()) {
            val station = context.deserialize<Station>(entry.value, STATION_TYPE)
            stations.add(station)
            // The key becomes the name and overwrites any name in the value. The object is already
            // in the list, so the list sees the change.
            station.name = entry.key
        }

        if (stations.size > 1) {
            // sortBy is stable, so stations with equal sort keep the JSON key order.
            stations.sortBy { it.sort }
        }

        return stations
    }
}
