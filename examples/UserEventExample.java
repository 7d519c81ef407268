/*
 * Plays an app. trackEvent builds a user event with every field set and tracks it against the
 * AdServer stub, printing each query field the server received. It then checks that an event
 * tracked in test mode reaches the server. resizeTextView lays out a long text in a 300 x 90 px
 * ResizeTextView and prints the text size before and after layout.
 */
import android.app.Activity;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.jalreza.common.ResizeTextView;
import com.jalreza.user_event.BellevioUserEvent;
import com.jalreza.user_event.BellevioUserEventTracker;

import adserver.AdServer;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * An app's part: it tracks a user event, and shows a long text in a ResizeTextView.
 */
@RunWith(RobolectricTestRunner.class)
public class UserEventExample {

    @Test
    public void trackEvent() throws Exception {
        AdServer server = AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The media symbol is static and set before tracking, so the event is sent under MEDIA-01.
        BellevioUserEvent.setMediaSymbol("MEDIA-01");
        BellevioUserEvent event = new BellevioUserEvent.Builder()
                .setTitle("Puzzle Garden").setEpisode(2).setUserName("hana")
                .setPaymentRate("120").setPaymentAmount(480)
                .setCategory(Arrays.asList("game", "puzzle")).setInstallDatetime(new Date())
                .setParameter("stage", 12).setParameter("vip", true)
                .build("Login");
        BellevioUserEventTracker.getInstance().trackEvent(activity, event);
        // Tracking sends in the background; waiting on the server's record of /user_event/track is
        // how the example knows it finished.
        Host.waitFor("the user event", () -> !server.requests("/user_event/track").isEmpty());
        // AdServer.query splits the recorded request into its query fields, one print per field.
        for (Map.Entry<String, String> field : AdServer.query(server.requests("/user_event/track").get(0)).entrySet()) {
            Host.print("server received " + field.getKey() + " = " + field.getValue());
        }

        // Test mode is static, so it is switched off again right after the Logout event and does
        // not leak into later tracking.
        BellevioUserEvent.setTestMode(true);
        BellevioUserEventTracker.getInstance().trackEvent(activity, new BellevioUserEvent.Builder().build("Logout"));
        BellevioUserEvent.setTestMode(false);
        // An event that is not sent gives no signal to wait for, so a fixed pause comes first; the
        // minus one leaves out the Login request.
        Thread.sleep(500);
        Host.print("in test mode, events sent: " + (server.requests("/user_event/track").size() - 1));
        server.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resizeTextView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResizeTextView text = new ResizeTextView(activity);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        text.setText("A long notice that would not fit in two short lines of this box");
        // The box is 300 px wide and 90 px high, too small for the text at 40 px on two short
        // lines.
        activity.setContentView(text, new FrameLayout.LayoutParams(300, 90));
        Host.print("text size before layout: " + text.getTextSize() + " px");
        // The height is still 0 until a layout pass has run; the size printed after it is the one
        // the view chose for the box.
        Host.waitFor("layout", () -> text.getHeight() > 0);
        Host.print("text size after layout in a 300x90 px box: " + text.getTextSize() + " px");
    }
}
