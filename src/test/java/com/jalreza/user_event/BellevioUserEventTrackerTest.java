/*
 * Checks that a user event built with BellevioUserEvent.Builder and handed to the tracker reaches
 * a local AdServer as one /user_event/track request. Its udata parameter must be AES-encrypted
 * JSON. It also checks that nothing is sent for a null event, in test mode or when ad tracking is
 * limited. The media symbol, test mode and AdvertisingIdClient.limitAdTracking are static, so
 * setUp and tearDown put them back around each test. The tests poll for requests with
 * awaitRequests rather than expect them at once, and read the payload back with decrypt.
 */
package com.jalreza.user_event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.jalreza.common.TestHost;

import adserver.AdServer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BellevioUserEventTrackerTest {

    private AdServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        // Clears the static media symbol by reflection because setMediaSymbol ignores an empty
        // string (see builderRules). Without this, a symbol set by an earlier test would stay, and
        // build() would no longer return null without one.
        ReflectionHelpers.setStaticField(BellevioUserEvent.class, "MediaSymbol", "");
    }

    @After
    public void tearDown() {
        server.stop();
        // Test mode and limited ad tracking are static; resetting them keeps one test's setting
        // from suppressing the next test's events.
        BellevioUserEvent.setTestMode(false);
        AdvertisingIdClient.limitAdTracking = false;
    }

    @Test
    public void trackedEventReachesTheServerEncrypted() throws Exception {
        BellevioUserEvent.setMediaSymbol("MEDIA-01");
        BellevioUserEvent event = new BellevioUserEvent.Builder()
                .setTitle("Puzzle Garden").setEpisode(3).setUserName("hana")
                .setPaymentRate("120").setPaymentAmount(480)
                .setCategory(Arrays.asList("game", "", "puzzle"))
                .setInstallDatetime(new Date(0))
                .setParameter("level-max", 12).setParameter("vip", true).setParameter("bad key", "x")
                .build("Login");
        BellevioUserEventTracker.getInstance().trackEvent(context, event);

        // Waits for the first track request; query URL-decodes its parameters, so udata is the
        // Base64 text as sent.
        Map<String, String> query = AdServer.query(awaitRequests(1).get(0));
        JSONObject sent = new JSONObject(decrypt(query.get("udata")));
        // The payload splits into default, holding the fixed fields, and optional, holding the
        // custom parameters.
        JSONObject original = sent.getJSONObject("default");
        assertEquals("MEDIA-01", original.getString("MEDIA_SYMBOL"));
        assertEquals("Login", original.getString("EVENT"));
        // The empty category is dropped: game, "", puzzle is sent as game, puzzle.
        assertEquals("[\"game\",\"puzzle\"]", original.getJSONArray("CATEGORY").toString());
        // new Date(0) is the epoch, formatted in UTC+9: 00:00 UTC becomes 09:00 with offset +0900.
        assertEquals("1970-01-01 09:00:00+0900", original.getString("INSTALL_DATETIME"));
        assertTrue(original.has("TIMESTAMP"));
        // "bad key" is missing because its space fails validKey, while the hyphen in level-max
        // passes; numbers and booleans keep their JSON types.
        assertEquals("{\"level-max\":12,\"vip\":true}", sent.getJSONObject("optional").toString());
        assertEquals(context.getPackageName(), query.get("origin"));
        assertEquals("21304", query.get("sdk_ver"));
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(context).getId(), query.get("uid"));
        // These values depend on the device, so only their presence is checked.
        for (String key : new String[] {"app_ver", "osv", "device", "locale", "ua", "connt"}) {
            assertTrue(key, query.containsKey(key));
        }
    }

    @Test
    public void nothingIsSentWithoutAnEventInTestModeOrForAnOptedOutUser() throws Exception {
        // With the media symbol cleared in setUp, build returns null rather than an event.
        assertNull(new BellevioUserEvent.Builder().build("Login"));
        BellevioUserEvent.setMediaSymbol("MEDIA-01");
        // A null event must be ignored without throwing.
        BellevioUserEventTracker.getInstance().trackEvent(context, null);
        BellevioUserEvent.setTestMode(true);
        BellevioUserEventTracker.getInstance().trackEvent(context, new BellevioUserEvent.Builder().build("A"));
        BellevioUserEvent.setTestMode(false);
        AdvertisingIdClient.limitAdTracking = true;
        BellevioUserEventTracker.getInstance().trackEvent(context, new BellevioUserEvent.Builder().build("B"));
        // Gives any request wrongly sent for A or B time to be recorded before C, so that it would
        // come first and fail the check below.
        Thread.sleep(500);
        AdvertisingIdClient.limitAdTracking = false;
        BellevioUserEventTracker.getInstance().trackEvent(context, new BellevioUserEvent.Builder().build("C"));

        String udata = AdServer.query(awaitRequests(1).get(0)).get("udata");
        assertEquals("C", new JSONObject(decrypt(udata)).getJSONObject("default").getString("EVENT"));
        // Counts every recorded path, not only /user_event/track, so it also shows that no other
        // request was made.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void builderRules() throws Exception {
        BellevioUserEvent.setMediaSymbol(" ");
        // A blank but non-empty symbol is kept, while the empty string is ignored and leaves " "
        // in place.
        BellevioUserEvent.setMediaSymbol("");
        assertEquals(" ", BellevioUserEvent.getMediaSymbol());
        assertTrue(BellevioUserEvent.validKey("a_b-9"));
        assertFalse(BellevioUserEvent.validKey("a.b"));
        assertFalse(BellevioUserEvent.validKey(""));
        // A later setter replaces the earlier value. The second category list holds only "" and
        // null, so CATEGORY is left out, and a null date clears the first one. An empty event name
        // leaves out EVENT. The build still returns an event because " " counts as a media symbol.
        BellevioUserEvent event = new BellevioUserEvent.Builder()
                .setCategory("game").setCategory(Arrays.asList("", null))
                .setInstallDatetime(new Date()).setInstallDatetime(null)
                .build("");
        assertFalse(event.original.has("CATEGORY"));
        assertFalse(event.original.has("INSTALL_DATETIME"));
        assertFalse(event.original.has("EVENT"));
    }

    /**
     * Polls through TestHost.until until at least n track requests are recorded, then returns them
     * in the order the server recorded them. AdServer records a request only after answering it.
     */
    private List<String> awaitRequests(int n) throws InterruptedException {
        TestHost.until(() -> server.requests("/user_event/track").size() >= n);
        return server.requests("/user_event/track");
    }

    /**
     * Decrypts Base64 text with AES in CBC mode and PKCS5 padding. The key and the IV are each the
     * 16-byte MD5 digest of a UTF-8 string, which makes the key 128 bits.
     */
    private static String decrypt(String base64) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(md5.digest("YOUR_AES_KEY".getBytes(StandardCharsets.UTF_8)), "AES"),
                new IvParameterSpec(md5.digest("YOUR_AES_IV".getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
