/*
 * The example host plays the Unity game's part: Robolectric creates com.to.slot.Application from
 * the manifest, PlayerActivity stands in for Unity's player activity, and each plug-in method is
 * called once with every callback printed. Start it with: mvn -B -ntp test -Dtest=ExampleHost
 */
package com.to.slot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.to.slot.facebook.FacebookUtil;
import com.to.slot.os.DeviceIdUtil;
import com.to.slot.pay.IPayCallback;
import com.to.slot.pay.PayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * Robolectric runs this on a simulated Android device, so the manifest's Application and the
 * plug-in's static state are live for the single test below.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost
{
    /**
     * Forwards the two activity hooks the plug-in needs, as Unity's player activity would; without
     * these the login and share answers and the resume step never reach the plug-in.
     */
    public static class PlayerActivity extends Activity
    {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            // The base call comes first, so the activity's own handling is done before the plug-in
            // sees the result.
            super.onActivityResult(requestCode, resultCode, data);
            FacebookUtil.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        protected void onResume()
        {
            super.onResume();
            PayUtil.onResume();
        }
    }

    private static void call(String step)
    {
        System.out.println("> " + step);
    }

    /** Lets the main thread deliver what is posted to it, as the game's frames would. */
    private static void idle()
    {
        // Runs everything queued on the main looper, so callbacks posted there print before the
        // next step's heading.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The person on the screen last started answers it. */
    private static void answer(Activity activity, int resultCode, Intent data)
    {
        // Takes the screen-for-result that was started next, so each answer must follow exactly
        // one call that started such a screen, or screen is null.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Delivers the result with that screen's request code back to the activity's
        // onActivityResult, and so on to FacebookUtil.
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
    }

    @Test
    public void run() throws Exception
    {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse("https://slot.test/invite"));
        // setup drives the activity through create, start and resume, as a launched game screen
        // would be.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, opened).setup();
        PlayerActivity activity = controller.get();

        call("FacebookUtil.init");
        FacebookUtil.init(activity, (code, message, data) -> System.out.println("  Facebook onResult " + code + " " + message + " " + data));
        call("PayUtil.init");
        PayUtil.init(activity, new IPayCallback()
        {
            @Override
            public void onSuccess(String action, String payId, String orderId, String purchaseToken)
            {
                System.out.println("  Pay onSuccess " + action + " " + payId + " " + orderId + " " + purchaseToken);
            }

            @Override
            public void onError(int code, String msg)
            {
                System.out.println("  Pay onError " + code + " " + msg);
            }
        });
        idle();

        call("FacebookUtil.login, the person signs in");
        FacebookUtil.login();
        // With RESULT_OK and no "error" extra, CallbackManager calls onSuccess with what its
        // success function builds from these extras.
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("access_token", "example-token")
                .putExtra("user_id", "example-user").putExtra("expires_in", 3600L));
        call("FacebookUtil.expressLogin");
        FacebookUtil.expressLogin();
        call("FacebookUtil.share, the person shares");
        FacebookUtil.share("https://slot.test/game");
        // A null intent becomes an empty Bundle in CallbackManager, so RESULT_OK still gives
        // onSuccess.
        answer(activity, Activity.RESULT_OK, null);
        call("FacebookUtil.log");
        FacebookUtil.log("fb_mobile_purchase", 0.99f, "gold");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger"))
            System.out.println("  AppEventsLogger " + item.msg);
        call("FacebookUtil.logout");
        FacebookUtil.logout();
        call("FacebookUtil.facebookDefferLink");
        // The link is answered on another thread, so this polls up to 100 times at 50 ms, at most
        // 5 seconds, stopping once it is non-empty.
        for (int i = 0; i < 100 && FacebookUtil.facebookDefferLink().isEmpty(); i++)
            Thread.sleep(50);
        System.out.println("  " + FacebookUtil.facebookDefferLink());

        call("PayUtil.pay, the store answers unpaid");
        PayUtil.pay("pay-1", "gold");
        idle();
        call("PayUtil.query");
        PayUtil.query();
        idle();
        call("PayUtil.consume");
        PayUtil.consume("pay-1");
        idle();
        call("PayUtil.onResume");
        // Pausing and resuming calls onResume again, which hands on to PayUtil.onResume.
        controller.pause().resume();
        idle();

        call("DeviceIdUtil");
        System.out.println("  oaid " + DeviceIdUtil.getOaid(activity) + ", imei " + DeviceIdUtil.getIMEI(activity)
                + ", mac " + DeviceIdUtil.getMacAddress() + ", android id " + DeviceIdUtil.getAndroidId(activity));
        System.out.println("  GetDeviceId " + Arrays.toString(DeviceIdUtil.GetDeviceId(activity)));
        System.out.println("  GetAllDeviceIds " + Arrays.toString(DeviceIdUtil.GetAllDeviceIds(activity)));
    }
}
