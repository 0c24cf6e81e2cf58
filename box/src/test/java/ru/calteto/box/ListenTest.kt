package ru.calteto.box

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.calteto.box.data.DaastCover
import ru.calteto.box.data.PlaylistItem
import ru.teldenor.host.Screen
import ui.dialogs.ShareSongDialog
import ui.dialogs.ShareSongDialogModel
import ui.dialogs.ShareSongDialogType

/** Listen: the station's header, play and pause, previous and next, HQ, recent tracks (autoplay: ContentTest.settings). */
class ListenTest : BoxTest() {

    @Test
    fun listen() {
        start()
        // the header: the station, the song on air and its cover; the list: the station's other tracks
        assertEquals(listOf("Box Radio", "Kai Moreno", "Open Roads"),
            listOf(text(R.id.listenToolbarTitle), text(R.id.listenHeaderSinger), text(R.id.listenHeaderSong)))
        assertTrue(waitFor { App.player.mediaImage.data?.url == "${server.url()}/img/art/open-roads.png" && App.player.mediaImage.data.bitmap != null })
        // The very same bitmap instance the player holds, not a second decode.
        assertSame(App.player.mediaImage.data.bitmap, (view<ImageView>(R.id.listenHeaderImage).drawable as BitmapDrawable).bitmap)
        val tracks = items<PlaylistItem>(R.id.listenList)
        assertEquals(listOf("Anna Lind", "The Ferrymen", "Mira Sol", "Lena Park"), tracks.map { it.artist })
        // a recent track the music search knows has its own cover, one it doesn't (the first) the station's
        assertEquals(listOf("${server.url()}/img/box.png", "${server.url()}/img/art/paper-boats.png"),
            runBlocking { listOf(tracks[0], tracks[2]).map { App.data.getCoverURL(it).await() } })
        assertTrue(waitFor { icon(R.id.listenListImage, row(R.id.listenList, 0)) != R.drawable.ic_image_placeholder })

        // autoplay is off: nothing plays until play is tapped
        assertFalse(App.player.playerIsPlaying.value || played.isNotEmpty())
        click(R.id.listenHeaderPlaybackBtn)
        assertTrue("did not play", plays(stream("box-128")))
        assertTrue(waitFor { icon(R.id.listenHeaderPlaybackBtn) == R.drawable.ic_playback_pause })
        click(R.id.listenHeaderPlaybackBtn)
        assertTrue("did not pause", waitFor { !App.player.playerIsPlaying.value && icon(R.id.listenHeaderPlaybackBtn) == R.drawable.ic_playback_play })

        click(R.id.listenHeaderPlaybackBtn)
        assertTrue(plays(stream("box-128")))
        // From Box Radio, next gives Box Dance. Prev twice then goes Dance → Radio → Rock,
        // wrapping round the three stations.
        click(R.id.listenHeaderNext)
        assertTrue("next did not play", plays(stream("dance-128")))
        assertTrue(waitFor { text(R.id.listenToolbarTitle) == "Box Dance" && text(R.id.listenHeaderSinger) == "Rox & Rio" })
        click(R.id.listenHeaderPrev)
        click(R.id.listenHeaderPrev)
        assertTrue("prev did not play", plays(stream("rock-128")))
        // HQ plays the station's other stream
        click(R.id.listenHeaderHq)
        assertTrue("HQ did not play", plays(stream("rock/192")))
        assertEquals(R.drawable.ic_hq_on, icon(R.id.listenHeaderHq))
        // an ad without a click address: a tap on its picture opens nothing
        App.player.daastImage.postValue(DaastCover("${server.url()}/img/box.png", null, null))
        assertTrue(waitFor { shows(R.id.daastImage) })
        // Cleared, so a start seen below could only come from the tap.
        shadowOf(activity.application).clearNextStartedActivities()
        click(R.id.daastImage)
        assertNull(shadowOf(activity.application).nextStartedActivity)
    }

    @Test
    fun switchStationFromTheTitle() {
        start()
        click(R.id.listenHeaderPlaybackBtn)
        assertTrue(plays(stream("box-128")))
        click(R.id.listenToolbarTitle)
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.listenStationDialogRecycler)
        assertEquals(3, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue("Box Rock did not play", plays(stream("rock-128")))
        assertTrue(waitFor { text(R.id.listenToolbarTitle) == "Box Rock" })
        assertFalse(dialog.isShowing)
    }

    @Test
    fun previewATrack() {
        start()
        click(R.id.listenHeaderPlaybackBtn)
        assertTrue(plays(stream("box-128")))
        // a recent track plays its preview and shows it; a second tap stops it and the radio plays again
        row(R.id.listenList, 0).performClick()
        // hook(1) is the first recent track's preview; media() gives it 2 s.
        assertTrue("preview did not play", plays(hook(1)))
        assertTrue(waitFor { text(R.id.listenHeaderSinger) == "Anna Lind" })
        // with the preview's cover (none here) the header shows the station's logo
        assertTrue(waitFor { view<ImageView>(R.id.listenHeaderStationLogo).drawable != null })
        row(R.id.listenList, 0).performClick()
        assertTrue("radio did not resume", plays(stream("box-128")))
        // a preview played to its end gives the radio back too, with what it plays
        row(R.id.listenList, 0).performClick()
        assertTrue(plays(hook(1)))
        // Five seconds covers the 2 s preview ending by itself.
        assertTrue("radio did not resume", waitFor(5_000) { played.last() == stream("box-128") && App.player.playerIsPlaying.value })
        // A longer wait, until the header shows the radio's song on air again.
        assertTrue(waitFor(20_000) { text(R.id.listenHeaderSinger) == "Kai Moreno" })
    }

    @Test
    fun shareOrFindATrack() {
        start()
        val app = shadowOf(activity.application)
        click(R.id.listenHeaderMore)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.listenShareDialogShare).performClick()
        val share = app.nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Kai Moreno – Open Roads"))
        click(R.id.listenHeaderMore)
        // The find button opens a view intent whose q parameter is the artist and title joined by
        // a space.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.listenShareDialogGoogleMusic).performClick()
        val store = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("Kai Moreno Open Roads", store.data!!.getQueryParameter("q"))
    }

    @Test
    fun shareSheetRecreated() {
        // the share sheet of ui.dialogs, recreated by the system while it shows, still has its song
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        ShareSongDialog.show(controller.get().supportFragmentManager,
            ShareSongDialogModel(null, null, "Kai Moreno", "Open Roads", ShareSongDialogType.MAIN_PLAYER))
        Screen.run(50)
        // recreate() destroys and rebuilds the activity. The fragment manager brings the sheet
        // back, so the song must survive from its saved state.
        val sheet = controller.recreate().get().supportFragmentManager.fragments.filterIsInstance<ShareSongDialog>().single().requireView()
        assertEquals("Kai Moreno", text(R.id.listenShareDialogSinger, sheet))
        sheet.findViewById<View>(R.id.listenShareDialogShare).performClick()
        assertTrue(shadowOf(controller.get().application).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Kai Moreno – Open Roads"))
    }
}
