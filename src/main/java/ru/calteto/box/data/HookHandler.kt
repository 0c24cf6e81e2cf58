/*
 * Plays a hook over the station and restores the earlier playback state once the hook is cleared.
 */
package ru.calteto.box.data

import com.squareup.picasso.Picasso

internal class HookHandler(private val repository: Repository, private val module: Repository.DataModule) : ((Hook?) -> Unit) {

    override fun invoke(it: Hook?) {
        if (it != null) {
            // Remember whether the station was playing, so the null branch and HookResumeHandler
            // know whether to resume it.
            module.preHookIsPlaying = repository.player.playerIsPlaying.value
            module.stopMediaInfoUpdates()
            repository.player.mediaInfo.postValue(MediaInfo(it.station, false, it.artist, it.song))
            // Clear the cover first so the earlier image is gone before the load below sets the
            // hook's own.
            repository.player.mediaImage.postValue(MediaCover(null, null))
            // a track without an image (PlaylistItem.image is "" then) keeps no cover
            repository.player.mediaImage.load {
                MediaCover(it.image, it.image.takeIf { it.isNotEmpty() }?.let { Picasso.get().load(it).get() })
            }
            repository.player.play(it.file)
        } else if (module.preHookIsPlaying) {
            repository.player.playCurrentStation()
            module.startMediaInfoUpdates()
        } else repository.player.pause()
    }
}
