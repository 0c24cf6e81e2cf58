package com.teldenor.helpers;

import com.teldenor.EuropeTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The cover search (ITunesApiHeleper) for a track without a cover of its own. */
public class CoverSearchTest extends EuropeTest {

    @Test
    public void findsTheCoverOfNamesWithSpacesAnAmpersandAndCyrillicLetters() {
        assertEquals(server.url() + "/img/art/ogni/600x600bb.png",
                ITunesApiHeleper.getAlbumImageUrl("Ночные Огни", "Зима & Лето", "600x600"));
    }
}
