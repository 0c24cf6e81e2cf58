/*
 * Returns a suspend block that only calls continueRadioPlayWithAds; its body is the same as
 * adsReloadStepOne.
 */
package ru.teldenor.radio.player

import kotlinx.coroutines.CoroutineScope

fun PlayerService.adsReloadStepTwo(): suspend CoroutineScope.() -> Unit = {
    continueRadioPlayWithAds()
}
