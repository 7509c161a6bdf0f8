/*
 * Robolectric tests that show the two greeting dialogs on the launched activity and send through a
 * loopback HTTP server, which is started before each test and stopped after it. Each test shows a
 * dialog through the activity's fragment manager and idles the main looper so the dialog's views
 * exist. It then calls waitFor until an avatar image has loaded, and acts on the views. Successful
 * sends are checked through the server's sent list, and rejections and failures through the latest
 * toast.
 */
package com.cc.spoiled.dialog;

import static android.os.Looper.getMainLooper;
import static com.cc.spoiled.activity.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cc.spoiled.activity.AppHost;
import com.cc.spoiled.activity.HomeSupriseActivity;
import com.cx.commonlib.network.respons.HomeResp;
import com.fetlife.fetish.hookupapps.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, for the adaptive text
public class GreetingDialogsTest {
    private StandInServer server;
    private HomeSupriseActivity activity;

    @Before
    public void launch() throws Exception {
        server = AppHost.startServer();
        activity = AppHost.launch().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private HomeSurpriseDialog showSurprise() {
        HomeSurpriseDialog dialog = new HomeSurpriseDialog();
        // Two users, 101 and 102, whose image paths the server serves from its files folder.
        dialog.setResponse(new Gson().fromJson("{\"code\":0,\"data\":[{\"userId\":101,\"imgUrl\":\"files/avatar1.png\"},"
                + "{\"userId\":102,\"imgUrl\":\"files/avatar2.png\"}]}", HomeResp.class));
        dialog.show(activity.getSupportFragmentManager(), "surprise");
        // Showing a DialogFragment only commits a fragment transaction; without running the
        // looper, findViewById would find no views yet.
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void homeSurpriseMasksContactsThenGreetsEveryUserAtOnce() throws Exception {
        HomeSurpriseDialog dialog = showSurprise();
        RecyclerView users = (RecyclerView) dialog.findViewById(R.id.home_surprise_rv);
        assertEquals(2, users.getAdapter().getItemCount());
        // Child 1 is the second user's avatar, so a drawable there means both rows were bound and
        // their images fetched.
        waitFor(() -> ((ImageView) users.getChildAt(1)).getDrawable() != null);
        TextView text = (TextView) dialog.findViewById(R.id.surprise_tv);
        // broken between words to the view's width: several lines, but more than a word on each
        int lines = text.getText().toString().split("\n").length;
        assertTrue(lines > 1 && lines < 10);

        // With the field still empty, send is refused with a toast and no request reaches the
        // server.
        dialog.findViewById(R.id.home_surprise_send_tv).performClick();
        assertEquals("please enter your news", ShadowToast.getTextOfLatestToast());

        EditText edit = (EditText) dialog.findViewById(R.id.home_surprise_edit);
        edit.setText("add me on kik or telegram or hangout @ 555");
        // Masking happens in the field itself as soon as text is set, so the masked text is what
        // gets sent.
        assertEquals("add me on *** or ******** or ******** * ***", edit.getText().toString());
        dialog.findViewById(R.id.home_surprise_send_tv).performClick();
        // The send is asynchronous; the dialog dismisses itself only after a successful answer.
        waitFor(() -> !dialog.isAdded());
        // The server formats toAccount as the JSON array it received, so one entry listing both
        // ids shows a single batch request. The server records a message only when it carries a
        // token it issued, so this entry also proves the app had signed in.
        assertEquals("[Message from 0 to [101,102]: add me on *** or ******** or ******** * ***]", server.sent.toString());
    }

    @Test
    public void greetingFailsWithTheFailureTextWhenTheServerIsGone() throws Exception {
        HomeSurpriseDialog dialog = showSurprise();
        ((EditText) dialog.findViewById(R.id.home_surprise_edit)).setText("hello");
        // Stopping the server here makes the send fail to connect, so the failure path runs
        // instead of a server error code.
        server.stop();
        dialog.findViewById(R.id.home_surprise_send_tv).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Network connection failed, please try again later.", ShadowToast.getTextOfLatestToast());
        // On failure the dialog stays open.
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void showLoveGreetsOneUser() throws Exception {
        ShowLoveDialog dialog = new ShowLoveDialog();
        dialog.setImageUrl("files/avatar3.png");
        dialog.setUserId(105);
        dialog.show(activity.getSupportFragmentManager(), "love");
        shadowOf(getMainLooper()).idle();
        assertTrue(dialog.isShow());
        waitFor(() -> ((ImageView) dialog.findViewById(R.id.showlove_head_iv)).getDrawable() != null);

        ((EditText) dialog.findViewById(R.id.showlove_edit)).setText("hi there");
        dialog.findViewById(R.id.showlove_send_tv).performClick();
        waitFor(() -> !dialog.isShow());
        // Only the id given to setUserId is the recipient.
        assertEquals("[Message from 0 to [105]: hi there]", server.sent.toString());
    }
}
