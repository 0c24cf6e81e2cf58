/*
 * When playback finishes while a hook is still set, resumes the station and its media info updates
 * only if it was playing before the hook began.
 */
package ru.calteto.box.data

internal class HookResumeHandler(private val repository: Repository, private val module: Repository.DataModule) : ((Unit) -> Unit) {

    override fun invoke(finished: Unit) {
        if (repository.player.currentHook.value != null) {
            if (module.preHookIsPlaying) {
                repository.player.playCurrentStation()
                module.startMediaInfoUpdates()
            }
        }
    }
}
