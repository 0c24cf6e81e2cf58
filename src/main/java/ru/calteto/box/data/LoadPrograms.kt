/*
 * Fetches programs from the core data's air URL, or null when core data or the URL is missing.
 */
package ru.calteto.box.data

import ru.calteto.box.utils.bodyOrNull

internal suspend fun Repository.DataModule.loadPrograms(repository: Repository) = coreData.await()?.programsAirUrl?.let {
    repository.api.getPrograms(it).bodyOrNull()
}
