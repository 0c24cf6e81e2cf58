/*
 * Returns a suspend block that, when launched in a coroutine, only calls continueRadioPlayWithAds
 * on this service.
 */
package ru.teldenor.radio.player

import kotlinx.coroutines.CoroutineScope

fun PlayerService.adsReloadStepOne(): suspend CoroutineScope.() -> Unit = {
    continueRadioPlayWithAds()
}
