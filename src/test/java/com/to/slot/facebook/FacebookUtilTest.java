/*
 * Checks FacebookUtil under Robolectric. Each test builds a fresh activity whose launch intent
 * carries a link, clears the signed-in token and inits FacebookUtil with a callback that records
 * each result as its code and data. Screens that FacebookUtil starts for a result are answered
 * through FacebookUtil.onActivityResult. The assertions fix the codes: 0 for success, 1 for a
 * cancel, -1 for a login error, -4 for a share error and 2 when expressLogin finds no one signed
 * in. App events are read back from the log under the tag AppEventsLogger.
 */
package com.to.slot.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookUtilTest
{
    /**
     * Each entry is the code, a space, then the data, so empty data leaves a trailing space, as in
     * "1 ".
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void init()
    {
        Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse("https://slot.test/invite"));
        activity = Robolectric.buildActivity(Activity.class, opened).setup().get();
        // The current token is static and outlives a test, so clearing it makes every test start
        // signed out.
        AccessToken.setCurrentAccessToken(null);
        FacebookUtil.init(activity, (code, message, data) -> results.add(code + " " + data));
    }

    /** Forwards the result of the screen last started, as the host does. */
    private void answer(int expectedRequestCode, int resultCode, Intent data)
    {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The screen must have been started with the request code expected for that action: 64206
        // for login and 64207 for share.
        assertEquals(expectedRequestCode, started.requestCode);
        // The result goes straight to FacebookUtil, as the host's onActivityResult would pass it
        // on.
        FacebookUtil.onActivityResult(started.requestCode, resultCode, data);
    }

    private void signIn()
    {
        FacebookUtil.login();
        // This leaves "0 token-1" in results, so callers' expected lists include that entry.
        answer(64206, Activity.RESULT_OK, new Intent().putExtra("access_token", "token-1")
                .putExtra("user_id", "user-1").putExtra("expires_in", 3600L));
    }

    private List<String> events()
    {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger"))
            events.add(item.msg);
        return events;
    }

    @Test
    public void initFetchesDeferredLinkAndRegistersCallbacks() throws Exception
    {
        // The deferred link arrives asynchronously, so this polls up to 100 times, 50 ms apart
        // (about five seconds), until it is not empty.
        for (int i = 0; i < 100 && FacebookUtil.facebookDefferLink().isEmpty(); i++)
            Thread.sleep(50);
        assertEquals("https://slot.test/invite", FacebookUtil.facebookDefferLink());
        // Both results reach the callbacks registered by init. A cancelled share and a cancelled
        // login each report 1 with empty data.
        FacebookUtil.onActivityResult(64207, Activity.RESULT_CANCELED, null);
        FacebookUtil.onActivityResult(64206, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("1 ", "1 "), results);
    }

    @Test
    public void loginReportsTokenCancelAndError()
    {
        signIn();
        FacebookUtil.login();
        answer(64206, Activity.RESULT_CANCELED, null);
        FacebookUtil.login();
        answer(64206, Activity.RESULT_CANCELED, new Intent().putExtra("error", "denied"));
        // The error extra becomes a FacebookException whose text is the data, reported with -1.
        // The first entry is signIn's own.
        assertEquals(List.of("0 token-1", "1 ", "-1 com.facebook.FacebookException: denied"), results);
    }

    @Test
    public void logoutSignsOutOnlyWhenSignedIn()
    {
        FacebookUtil.logout();
        // Logging out while signed out only writes this message under the tag Unity Facebook and
        // adds no callback entry.
        assertTrue(ShadowLog.getLogsForTag("Unity Facebook").stream()
                .anyMatch(item -> item.msg.equals("FacebookUtil.logout fail isLogin false")));
        signIn();
        FacebookUtil.logout();
        // After a sign-in, logout clears the current token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void expressLoginReportsStatus()
    {
        FacebookUtil.expressLogin();
        signIn();
        FacebookUtil.expressLogin();
        // Before sign-in, expressLogin reports 2 with no data. After it, expressLogin reports the
        // current token with 0. The middle entry comes from signIn itself.
        assertEquals(List.of("2 ", "0 token-1", "0 token-1"), results);
    }

    @Test
    public void shareStartsLinkScreenAndReportsResult()
    {
        FacebookUtil.share("https://slot.test/game");
        // peek leaves the entry queued, so answer can still take it and check its request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals("https://slot.test/game", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        answer(64207, Activity.RESULT_OK, null);
        FacebookUtil.share("https://slot.test/game");
        // A share error reports -4, where a login error reports -1.
        answer(64207, Activity.RESULT_OK, new Intent().putExtra("error", "offline"));
        assertEquals(List.of("0 ", "-4 com.facebook.FacebookException: offline"), results);
    }

    @Test
    public void logWritesEventsOnlyWhenSignedIn()
    {
        FacebookUtil.log("level", 3f, "");
        // This token expired at the epoch, so it counts as signed out and this log call writes
        // nothing either.
        AccessToken.setCurrentAccessToken(new AccessToken("old", "user-1", new Date(0)));
        FacebookUtil.log("level", 3f, "");
        assertEquals(List.of(), events());
        signIn();
        FacebookUtil.log("fb_mobile_purchase", 0.99f, "gold");
        FacebookUtil.log("level", 3f, "");
        FacebookUtil.log("level", 4f, "castle");
        // A purchase event carries its value and the currency USD, while other events carry only
        // the value. A non-empty content string becomes an fb_content parameter; an empty one
        // gives no Bundle at all.
        assertEquals(List.of("fb_mobile_purchase value:0.99 currency:USD parameters:Bundle[{fb_content=gold}]",
                "level value:3.0 currency:null parameters:null",
                "level value:4.0 currency:null parameters:Bundle[{fb_content=castle}]"), events());
    }
}
