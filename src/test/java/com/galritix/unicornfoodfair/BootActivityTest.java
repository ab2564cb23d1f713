package com.galritix.unicornfoodfair;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.TextView;

import com.common.ads.FullScreenAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.galritix.unicornfoodfair.AppTestSupport.exitStatusOf;
import static com.galritix.unicornfoodfair.AppTestSupport.idle;
import static com.galritix.unicornfoodfair.AppTestSupport.log;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {
    /**
     * The permissions BootActivity is expected to request, in this order.
     */
    private static final String[] PERMISSIONS =
            {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private Application app;
    private SharedPreferences pref;

    @Before
    public void setUp() {
        // BootActivity sets this static flag and clears it only on destroy. Without this reset, a
        // test that never destroys its activity would leave the flag true for the next test.
        FullScreenAds.setFullScreenAdsShowing(false);
        app = RuntimeEnvironment.getApplication();
        pref = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private ActivityController<BootActivity> launch() {
        ActivityController<BootActivity> controller = Robolectric.buildActivity(BootActivity.class).setup();
        // Runs what BootActivity queued on the main looper, so its dialogs and started intents can
        // be read at once.
        idle();
        return controller;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idles after the click so that work the click queues, such as showing the next dialog,
        // has run.
        idle();
    }

    private static void assertAppActivityStarted(BootActivity boot) {
        assertTrue(boot.isFinishing());
        assertEquals(AppActivity.class.getName(),
                shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLaunchAgreesToPrivacyAndPermissionsThenStartsTheGame() {
        BootActivity boot = launch().get();

        Dialog privacy = ShadowDialog.getLatestDialog();
        // The dialogs are not cancelable, so the back key cannot dismiss them.
        assertFalse(shadowOf(privacy).isCancelable());
        assertEquals(app.getString(R.string.app_name) + "隐私政策",
                ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Html.fromHtml(app.getString(R.string.tvContent1)).toString(),
                ((TextView) privacy.findViewById(R.id.tv_content)).getText().toString());

        click(privacy, R.id.tv_agree);
        // Agreeing stores "11" as LastAppVersion. Later launches show the privacy dialog again
        // only when the saved value differs.
        assertEquals("11", pref.getString("LastAppVersion", null));
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission != privacy && permission.isShowing());
        assertFalse(shadowOf(permission).isCancelable());

        click(permission, R.id.per_agree);
        assertEquals("11", pref.getString("PermissionAppVersion", null));
        ShadowActivity.PermissionsRequest request = shadowOf(boot).getLastRequestedPermission();
        // 3333 is also the request code that onRequestPermissionsResult is called with below.
        assertEquals(3333, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // No ad SDK call happens before the permission result arrives.
        assertTrue(log("AILINAds").isEmpty());

        // Both permissions are denied, yet the start still goes on: denial does not stop the
        // hand-off.
        boot.onRequestPermissionsResult(3333, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        // "setup 8" is the SPLASH bit from AdsType. Init, setup and the splash show happen in this
        // order.
        assertEquals(List.of("init channelCode=40", "setup 8", "show SPLASH"), log("AILINAds"));
        assertAppActivityStarted(boot);
    }

    @Test
    public void declineResetsTheVersionBroadcastsExitAndEndsTheProcess() {
        // A saved version other than "11" counts as not agreed, so the privacy dialog shows again.
        pref.edit().putString("LastAppVersion", "10").apply();
        BootActivity boot = launch().get();
        Dialog privacy = ShadowDialog.getLatestDialog();

        // No idle is needed, because the click itself reaches System.exit, which exitStatusOf
        // catches.
        int status = exitStatusOf(() -> privacy.findViewById(R.id.tv_cancel).performClick());

        assertEquals(0, status);
        // Declining overwrites the saved version with NEVER_USED, so the next launch cannot match
        // "11" and asks again.
        assertEquals("NEVER_USED", pref.getString("LastAppVersion", null));
        // The exit broadcast goes to the whole application, so AppActivity's action.exit receiver
        // also finishes its activity and exits (see AppActivityTest).
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("action.exit", sent.getAction());
        assertTrue(boot.isFinishing());
        // Nothing of the ad SDK is started when the user declines.
        assertTrue(log("AILINAds").isEmpty());
    }

    @Test
    public void laterLaunchOfAnAgreedVersionGoesStraightOn() {
        pref.edit().putString("LastAppVersion", "11").putString("PermissionAppVersion", "11").apply();
        BootActivity boot = launch().get();

        // Null here means no dialog of any kind was shown on this launch.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(log("AILINAds").contains("init channelCode=40"));
        assertAppActivityStarted(boot);

        // Launched again in the same process, the boot screen goes on again.
        assertAppActivityStarted(launch().get());
    }

    @Test
    public void privacyAgreedShowsOnlyThePermissionDialogAndGrantedPermissionsGoOnAtOnce() {
        // Privacy is agreed but PermissionAppVersion is unset, so only the permission dialog
        // shows, and that dialog has no tv_title view.
        pref.edit().putString("LastAppVersion", "11").apply();
        // The permissions are granted in advance, so agreeing starts the game without any
        // permission request.
        shadowOf(app).grantPermissions(PERMISSIONS);
        BootActivity boot = launch().get();

        Dialog permission = ShadowDialog.getLatestDialog();
        assertNull(permission.findViewById(R.id.tv_title));
        click(permission, R.id.per_agree);

        assertNull(shadowOf(boot).getLastRequestedPermission());
        assertAppActivityStarted(boot);
    }

    @Test
    public void backAndHomeAreSwallowedAndTheFullScreenFlagIsHeldUntilDestroy() {
        ActivityController<BootActivity> controller = launch();
        BootActivity boot = controller.get();
        // The flag is already set once launch returns.
        assertTrue(FullScreenAds.isFullScreenAdsShowing());

        // onKeyDown returns true for both keys, consuming them, and the activity stays open.
        assertTrue(boot.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(boot.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertFalse(boot.isFinishing());

        // The flag survives pause and stop; only destroy clears it.
        controller.pause().stop();
        assertTrue(FullScreenAds.isFullScreenAdsShowing());
        controller.destroy();
        assertFalse(FullScreenAds.isFullScreenAdsShowing());
    }
}
