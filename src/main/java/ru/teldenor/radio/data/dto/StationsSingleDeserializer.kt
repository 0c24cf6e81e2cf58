/*
 * Like StationsDeserializer, but yields StationDtoSingle items, each named by its JSON object key.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class StationsSingleDeserializer : JsonDeserializer<List<StationDtoSingle>> {
  override fun deserialize(
    json: JsonElement,
    typeOfT: Type,
    context: JsonDeserializationContext
  ) = json.asJsonObject.run {
    mutableListOf<StationDtoSingle>().also { result ->
      entrySet().forEach {
        context.deserialize<StationDtoSingle>(it.value, TypeToken.get(StationDtoSingle::class.java).type).apply {
          // The key replaces any name the entry's own JSON value set.
          name = it.key
        }.let {
          result.add(it)
        }
      }
    }.run {
      // Sorted by sort, then returned as a read-only copy.
      if (size > 1) sortBy { it.sort }
      toList()
    }
  }
}
