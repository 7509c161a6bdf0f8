package com.cc.spoiled.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cc.login.MyApp;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/** Runs the app as its users do: the stand-in server on this machine, then the launcher activity. */
public class AppHost {
    public static StandInServer startServer() throws IOException {
        StandInServer server = new StandInServer(0);
        MyApp.url = server.url();
        return server;
    }

    public static ActivityController<HomeSupriseActivity> launch() {
        // Robolectric's MediaPlayer plays only the clips that it is told about: the sample's one.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MyApp.url + "/files/voice1.wav"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        return Robolectric.buildActivity(HomeSupriseActivity.class).setup();
    }

    /** Lets the main looper run until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        shadowOf(getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }
}
