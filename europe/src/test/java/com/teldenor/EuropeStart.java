package com.teldenor;

import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import ru.teldenor.host.Screen;

/**
 * Starts europe (README): its stand-in server, then EuropeApp and MainActivity as Android does,
 * until the player shows the first station; prints the screen and writes europe/target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EuropeStart extends EuropeTest {

    @Test
    public void start() throws Exception {
        launch();
        // The decor view covers the whole window, including the action bar.
        View screen = main.getWindow().getDecorView();
        // One more second after the playlist shows, so the screen is laid out before it is
        // described and drawn.
        Screen.run(1000);
        System.out.println(Screen.describe(screen));
        // basedir is set by the build; without it the current directory is used.
        File png = new File(System.getProperty("basedir", "."), "target/start.png");
        Screen.png(screen, png);
        System.out.println("europe started: " + png);
    }
}
