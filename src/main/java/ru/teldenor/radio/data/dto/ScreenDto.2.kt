package ru.teldenor.radio.data.dto

import ru.teldenor.radio.domen.model.Screen
import ru.teldenor.radio.domen.model.ScreenName
import ru.teldenor.radio.utils.orZero

/**
 * Missing id and position become zero and a missing url becomes empty, so Screen never holds
 * nulls.
 */
fun ScreenDto.toScreen() = Screen(id.orZero(), ScreenName.getByValue(name), position.orZero(), url.orEmpty())
