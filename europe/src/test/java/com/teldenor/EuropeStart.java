package com.teldenor;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldenor.ui.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import ru.teldenor.host.Screen;
import ru.teldenor.radio.R;
import stub.server.StandInServer;

/**
 * Starts europe (README): its stand-in server, then EuropeApp and MainActivity as Android does,
 * until the player shows the first station; prints the screen and writes europe/target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EuropeStart {

    private static StandInServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = Europe.serve();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Europe.newProcess();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        final TextView label = activity.findViewById(R.id.action_bar_label);
        final ListView stations = activity.findViewById(R.id.list);
        Screen.waitFor(() -> label.getText().length() > 0 && stations.getCount() > 6, 20000);
        Screen.run(1000);
        System.out.println(Screen.describe(screen));
        File png = new File(System.getProperty("basedir", "."), "target/start.png");
        Screen.png(screen, png);
        System.out.println("europe started: " + png);
    }
}
