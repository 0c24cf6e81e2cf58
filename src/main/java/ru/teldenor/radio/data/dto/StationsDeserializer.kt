/*
 * Builds a station list from a JSON object keyed by station name, copying each key into the
 * deserialized StationDto's name.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class StationsDeserializer : JsonDeserializer<List<StationDto>> {
  override fun deserialize(
    json: JsonElement,
    typeOfT: Type,
    context: JsonDeserializationContext
  ) = json.asJsonObject.run {
    mutableListOf<StationDto>().also { result ->
      entrySet().forEach {
        context.deserialize<StationDto>(it.value, TypeToken.get(StationDto::class.java).type).apply {
          name = it.key
        }.let {
          result.add(it)
        }
      }
    }.run {
      // Orders stations by their sort field; a list of zero or one needs no sorting.
      if (size > 1) sortBy { it.sort }
      toList()
    }
  }
}
