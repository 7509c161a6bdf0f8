/*
 * Drives the opened-bottles screen end to end under Robolectric: each test starts a StandInServer,
 * launches HomeSupriseActivity and checks the grid, the bottle dialogs and the activities they
 * start. Positions have fixed roles in the server's data: 0 is Anna's text bottle with images, 1
 * is Ben's voice bottle, 2 is a text bottle without an avatar or images, and 3 is a voice bottle
 * without a length. Answers arrive on OkHttp threads, so waits for them go through
 * AppHost.waitFor.
 */
package com.cc.spoiled.activity;

import static android.os.Looper.getMainLooper;
import static com.cc.spoiled.activity.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cc.contants.MyGridView;
import com.cc.login.MyApp;
import com.cx.commonlib.network.GsonCallBack;
import com.cx.commonlib.network.HttpServer;
import com.cx.commonlib.network.bean.BottleListBean;
import com.cx.commonlib.view.dialog.LoadingDailog;
import com.fetlife.fetish.hookupapps.R;
import com.okhttplib.HttpInfo;
import com.tencent.qcloud.tim.uikit.chat.ChatActivity;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cc.shinichi.library.view.ImagePreviewActivity;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OpenedBottlesTest {
    private StandInServer server;
    private ActivityController<HomeSupriseActivity> controller;
    private HomeSupriseActivity activity;
    private HomeSupriseFragment fragment;
    private MyGridView grid;

    /**
     * AppHost.startServer also points MyApp.url at the new server, so it has to run before any
     * launch.
     */
    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits until the grid has an adapter, which the tests take as the sign that the first list
     * has arrived.
     */
    private void open() throws Exception {
        controller = AppHost.launch();
        activity = controller.get();
        fragment = (HomeSupriseFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        grid = activity.findViewById(R.id.my_grid_view_img);
        waitFor(() -> grid.getAdapter() != null);
    }

    /** Taps the bottle at the position and returns its dialog. */
    private Dialog tap(int position) {
        // No view is passed, and the id equals the position, which matches what
        // SupriseOpenBottleListAdapter.getItemId returns.
        grid.performItemClick(null, position, position);
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks, then lets a frame pass: with a paused Choreographer the layout barrier holds all else. */
    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    /**
     * Closes a bottle directly on the server, leaving the screen's list out of date until it
     * reloads or acts on that bottle.
     */
    private void closeOnServer(int bottleId) throws Exception {
        // An array, so the anonymous callback can set it; onFailure leaves it false, so a failed
        // close ends in waitFor's "timed out".
        boolean[] done = {false};
        new HttpServer(activity).getCloseBottle(bottleId + "", MyApp.token, new GsonCallBack<BottleListBean>() {
            @Override
            public void onSuccess(BottleListBean bottleListBean) {
                done[0] = true;
            }

            @Override
            public void onFailure(HttpInfo info) {
            }
        });
        waitFor(() -> done[0]);
    }

    @Test
    public void firstLoadShowsProgressThenFillsTheGrid() throws Exception {
        open();
        // The progress dialog is the first dialog shown, before the load has answered.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertTrue(progress instanceof LoadingDailog);
        assertEquals(5, grid.getAdapter().getCount());
        // It is dismissed once the list arrives, and the empty placeholder stays hidden.
        assertFalse(progress.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.chat_no_msg).getVisibility());
        assertEquals("Anna", ((TextView) grid.getChildAt(0).findViewById(R.id.open_bottle_name_tv)).getText().toString());
    }

    @Test
    public void failedLoadShowsThePlaceholderWhoseButtonClosesTheScreen() throws Exception {
        // With the server stopped, the first load fails, and that must dismiss the progress dialog
        // and show the placeholder.
        server.stop();
        activity = AppHost.launch().get();
        View placeholder = activity.findViewById(R.id.chat_no_msg);
        waitFor(() -> placeholder.getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.chat_no_msg_search).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingDuringTheFirstLoadIsSafe() throws Exception {
        View placeholder;
        // A loopback socket with a backlog of one that accepts but never answers, so the load is
        // still in flight when the activity is destroyed.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MyApp.url = "http://127.0.0.1:" + silent.getLocalPort();
            controller = AppHost.launch();
            placeholder = controller.get().findViewById(R.id.chat_no_msg);
            Socket request = silent.accept();
            controller.pause().stop().destroy();
            // Closing the connection makes the pending request fail after destroy; the failure
            // must still reach the main thread and set the placeholder without crashing.
            request.close();
        }
        waitFor(() -> placeholder.getVisibility() == View.VISIBLE);
    }

    @Test
    public void pullToRefreshReloadsWithoutProgress() throws Exception {
        open();
        // Leaves four bottles on the server while the grid still shows five.
        closeOnServer(3);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.suprisr_open_bottle_swiperefreshlayout);
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read by reflection to act as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // A reload installs a new adapter, so a change in identity tells when the refreshed list
        // has arrived.
        Object before = grid.getAdapter();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> grid.getAdapter() != before);
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        open();
        activity.findViewById(R.id.head_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textBottleShowsContentAvatarAndThumbnails() throws Exception {
        open();
        Dialog dialog = tap(0);
        assertTrue(dialog.isShowing());
        assertEquals("Sunset on the pier tonight, who wants to join?",
                ((TextView) dialog.findViewById(R.id.show_text_content)).getText().toString());
        // The sender's avatar and three thumbnails; Glide loads each one in the background, so
        // each is waited for.
        int[] thumbnails = {R.id.show_text_icon, R.id.show_text_image_1, R.id.show_text_image_2, R.id.show_text_image_3};
        for (int id : thumbnails) {
            waitFor(() -> ((ImageView) dialog.findViewById(id)).getDrawable() != null);
        }
        click(dialog, R.id.show_text_image_2);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Tapping the second thumbnail opens the preview at index 1, counting from the first
        // thumbnail, not from the avatar.
        assertEquals(1, preview.getIntExtra(ImagePreviewActivity.INDEX, -1));
        ArrayList<String> images = preview.getStringArrayListExtra(ImagePreviewActivity.IMAGES);
        // The preview gets all four image URLs under MyApp.url, one more than the thumbnails
        // shown.
        assertEquals(Arrays.asList(MyApp.url + "/files/photo1.png", MyApp.url + "/files/photo2.png",
                MyApp.url + "/files/photo3.png", MyApp.url + "/files/photo4.png"), images);
    }

    @Test
    public void textBottleWithoutAvatarShowsTheDefaultHead() throws Exception {
        open();
        Dialog dialog = tap(2);
        ImageView icon = dialog.findViewById(R.id.show_text_icon);
        // Bottle 2 has no avatar, yet the icon still gets a drawable: the default head.
        waitFor(() -> icon.getDrawable() != null);
        assertNull(((ImageView) dialog.findViewById(R.id.show_text_image_1)).getDrawable());
    }

    @Test
    public void voiceBottlePlaysForItsSecondsThenResets() throws Exception {
        open();
        // Else Robolectric runs the avatar's spin to its end at once, moving the clock with it.
        ShadowChoreographer.setPaused(true);
        Dialog dialog = tap(1);
        View start = dialog.findViewById(R.id.show_text_start);
        View gif = dialog.findViewById(R.id.show_text_start_gif);
        // Starting playback swaps the start button for the playing animation.
        click(dialog, R.id.show_text_start);
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(View.VISIBLE, gif.getVisibility());
        waitFor(() -> ((ImageView) gif).getDrawable() != null);
        // The avatar's spin and the player run together while the clip plays.
        assertTrue(fragment.objectAnimator.isRunning());
        // The clip comes from MyApp.url + "/files/voice1.wav", the one that AppHost.launch
        // registered with Robolectric as 3000 ms long.
        assertEquals(DataSource.toDataSource(MyApp.url + "/files/voice1.wav"), shadowOf(fragment.mediaPlayerVoice).getDataSource());
        assertTrue(fragment.mediaPlayerVoice.isPlaying());

        // Three seconds, the bottle's stated length, end playback: the button returns, the player
        // field is cleared and the spin stops.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, gif.getVisibility());
        assertNull(fragment.mediaPlayerVoice);
        assertFalse(fragment.objectAnimator.isRunning());
    }

    @Test
    public void voiceStopsOnCloseAndOnLeavingAndNeedsALength() throws Exception {
        open();
        ShadowChoreographer.setPaused(true);
        Dialog dialog = tap(1);
        click(dialog, R.id.show_text_start);
        click(dialog, R.id.show_text_close);
        assertFalse(dialog.isShowing());
        assertNull(fragment.mediaPlayerVoice);

        click(tap(1), R.id.show_text_start);
        assertNotNull(fragment.mediaPlayerVoice);
        // Pausing the activity also stops the voice; the 50 ms idle lets the posted work run.
        controller.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        assertNull(fragment.mediaPlayerVoice);

        // Bottle 3 has no length, so pressing start shows a toast and creates no player.
        click(tap(3), R.id.show_text_start);
        assertEquals("The voice file is corrupted", ShadowToast.getTextOfLatestToast());
        assertNull(fragment.mediaPlayerVoice);
    }

    @Test
    public void optionsReportAndClose() throws Exception {
        open();
        click(tap(0), R.id.show_text_other);
        Dialog options = ShadowDialog.getLatestDialog();
        click(options, R.id.show_other_report);
        assertFalse(options.isShowing());
        assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The bottle's dialog stays open behind the options, so the fragment's reference to it is
        // used to open them again.
        click(fragment.textBottleDialog, R.id.show_text_other);
        options = ShadowDialog.getLatestDialog();
        click(options, R.id.show_other_close);
        // Close on the options dismisses the options alone and leaves the bottle's dialog showing.
        assertFalse(options.isShowing());
        assertTrue(fragment.textBottleDialog.isShowing());
    }

    @Test
    public void deleteRemovesTheBottleOrShowsTheServersMessage() throws Exception {
        open();
        Dialog voice = tap(1);
        click(voice, R.id.show_text_other);
        // Deleting the bottle at position 1 removes it from the grid, shows the confirmation toast
        // and dismisses its dialog.
        click(ShadowDialog.getLatestDialog(), R.id.show_other_delete);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals("Drift bottle has been deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(voice.isShowing());

        // The bottle now at position 0 has id 1; closing it on the server first makes the next
        // request about it fail there, so the server's message "No bottle 1" is shown as a toast,
        // the grid keeps four bottles and the dialog stays open.
        closeOnServer(1);
        Dialog text = tap(0);
        click(text, R.id.show_text_other);
        click(ShadowDialog.getLatestDialog(), R.id.show_text_block);
        waitFor(() -> "No bottle 1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(text.isShowing());
    }

    @Test
    public void detailsOpensTheVisitorScreen() throws Exception {
        open();
        Dialog dialog = tap(0);
        click(dialog, R.id.show_text_details);
        Intent visitor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisitorActivity.class.getName(), visitor.getComponent().getClassName());
        // The visitor id is the sender's user id, 101 for bottle 0, and the dialog closes.
        assertEquals(101, visitor.getIntExtra("visitor_id", 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void messageStartsAChatWithTheSender() throws Exception {
        open();
        Dialog dialog = tap(1);
        click(dialog, R.id.show_text_msg);
        // MyChatManager starts the chat from the application context with FLAG_ACTIVITY_NEW_TASK,
        // so the intent is read from the application, not from the activity.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The account is the sender's chat account, "im_102" for Ben, and the title is his
        // nickname.
        assertEquals("im_102", chat.getStringExtra(ChatActivity.ACCOUNT));
        assertEquals("Ben", chat.getStringExtra(ChatActivity.NAME));
        assertFalse(dialog.isShowing());
    }
}
