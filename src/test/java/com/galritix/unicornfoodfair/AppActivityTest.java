package com.galritix.unicornfoodfair;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.agreement.PeronalActivity;
import com.common.ads.FullScreenAds;
import com.common.lqview.LQ_glView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import static com.galritix.unicornfoodfair.AppTestSupport.exitStatusOf;
import static com.galritix.unicornfoodfair.AppTestSupport.idle;
import static com.galritix.unicornfoodfair.AppTestSupport.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Static state carries over from one test to the next in a run, so isFirst is put back to
        // true before each test.
        AppActivity.isFirst = true;
        // field.set(null, null) works only because these fields are static; nulling them means no
        // view from an earlier test's activity is left in them.
        for (String name : new String[] {"btnToushu", "btnPrivacyCenter", "sSplashBgImageView"}) {
            Field field = AppActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // With both saved versions at "11", BootActivity goes straight on without its privacy or
        // permission dialog, as BootActivityTest shows. fromBoot depends on this to get a started
        // intent at all.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("LastAppVersion", "11").putString("PermissionAppVersion", "11").apply();
    }

    /** AppActivity built from the intent that BootActivity sends on a launch of an agreed version. */
    private ActivityController<AppActivity> fromBoot() {
        ActivityController<BootActivity> boot = Robolectric.buildActivity(BootActivity.class).setup();
        // Runs what BootActivity queued on the main looper, so that its hand-off to AppActivity
        // has happened before the started intent is read.
        idle();
        Intent intent = shadowOf(boot.get()).getNextStartedActivity();
        // Destroying BootActivity also clears the FullScreenAds flag it holds while alive (see
        // BootActivityTest). AppActivity's resume check reads that flag.
        boot.destroy();
        return Robolectric.buildActivity(AppActivity.class, intent);
    }

    /**
     * Calls a static no-argument method of AppActivity by name, whatever its access. Anything the
     * method throws arrives wrapped in InvocationTargetException.
     */
    private static void script(String hook) throws Exception {
        Method method = AppActivity.class.getDeclaredMethod(hook);
        method.setAccessible(true);
        method.invoke(null);
    }

    /**
     * The tests compare this frame's children by position: 0 is the frame around the GL view, 1
     * the splash picture, 2 the complaint button and 3 the privacy button.
     */
    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void startAsTaskRootPutsTheSplashOverTheGlViewAndSetsUpAds() {
        ActivityController<AppActivity> controller = fromBoot().setup();
        AppActivity activity = controller.get();

        ViewGroup content = content(activity);
        assertEquals(4, content.getChildCount());
        View glView = ((FrameLayout) content.getChildAt(0)).getChildAt(0);
        assertTrue(glView instanceof LQ_glView);
        assertEquals(PixelFormat.TRANSPARENT,
                shadowOf((SurfaceView) glView).getFakeSurfaceHolder().getRequestedFormat());
        ImageView splash = (ImageView) content.getChildAt(1);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(R.drawable.bg1, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, content.getChildAt(2).getVisibility());
        assertEquals(View.GONE, content.getChildAt(3).getVisibility());

        // Starting as task root registers a receiver for action.exit on the application, not on
        // the activity.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("action.exit")));
        assertTrue(log("SDKWrapper").containsAll(List.of("setGLSurfaceView", "init")));
        // This line comes from LaunchActivity.setupNativeEnvironment, built from the four engine
        // settings that AppActivity returns.
        assertEquals(List.of("debugMode=true enableEvent=false platformCode=40 analyticsCode=0"),
                log("LaunchActivity"));
        assertTrue(log("AILINAds").containsAll(List.of(
                "setup 7", "preLoadAds BANNER", "preLoadAds REWARD", "preLoadAds INTERSTITIAL")));

        // Started again in the same process, the game gets its own buttons.
        controller.destroy();
        // The splash and buttons are kept in static fields. This line checks that a new instance
        // built after the old one was destroyed still ends with all four children in its own
        // content frame.
        assertEquals(4, content(fromBoot().setup().get()).getChildCount());
    }

    @Test
    public void startOutsideTaskRootSetsUpNothing() {
        ActivityController<AppActivity> controller = fromBoot();
        // This must be set before setup, so that the task-root check made during start-up sees
        // false.
        shadowOf(controller.get()).setIsTaskRoot(false);
        AppActivity activity = controller.setup().get();

        // Only the GL view's frame from Cocos2dxActivity remains: no splash, no buttons, no exit
        // receiver, no native settings and no ad setup.
        assertEquals(1, content(activity).getChildCount());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("action.exit")));
        assertTrue(log("LaunchActivity").isEmpty());
        assertFalse(log("AILINAds").contains("setup 7"));
    }

    @Test
    public void hideSplashHidesThePictureAndShowsTheBanner() {
        AppActivity activity = fromBoot().setup().get();

        // hideSplash takes no activity, so it reaches the running instance's splash through static
        // state.
        AppActivity.hideSplash();

        assertEquals(View.GONE, content(activity).getChildAt(1).getVisibility());
        assertTrue(log("AILINAds").contains("show BANNER"));
    }

    @Test
    public void complaintButtonShowsHidesAndOpensTheFeedbackDialog() throws Exception {
        AppActivity activity = fromBoot().setup().get();
        View button = content(activity).getChildAt(2);
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
        // The margins are computed from dp and cast to int. At density 1.5, -10 dp gives (int)
        // -15.0 = -15 pixels. Negative margins in a FrameLayout push the button past the top-left
        // corner.
        assertEquals((int) (-10 * density), params.topMargin);
        assertEquals((int) (-10 * density), params.leftMargin);
        assertEquals(0.5f, button.getScaleX(), 0f);
        assertEquals(0.5f, button.getScaleY(), 0f);

        // showBtn and hiedBtn are reached by reflection because they need not be public.
        script("showBtn");
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // No idle is done, so the dialog must be built and shown within the click itself for
        // getLatestAlertDialog to find it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("投诉反馈", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("客服邮箱：service@shop.example"));
        assertEquals("关闭", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        script("hiedBtn");
        // Hiding gives INVISIBLE, not the GONE of the start-up state, so the button keeps its
        // place in the layout.
        assertEquals(View.INVISIBLE, button.getVisibility());
    }

    @Test
    public void privacyButtonShowsHidesAndOpensThePrivacyCentre() throws Exception {
        AppActivity activity = fromBoot().setup().get();
        View button = content(activity).getChildAt(3);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        assertEquals((int) (10 * activity.getResources().getDisplayMetrics().density), params.topMargin);
        // The same 10 dp is used as the top margin and as the button's inset from the right edge.
        // On a 320-pixel-wide display at density 1, topMargin is 10 and leftMargin is 310.
        assertEquals(size.x - params.topMargin, params.leftMargin);

        script("showPrivacyBtn");
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(PeronalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        script("hiedPrivacyBtn");
        assertEquals(View.INVISIBLE, button.getVisibility());
    }

    @Test
    public void exitBroadcastFinishesAndEndsTheProcess() {
        AppActivity activity = fromBoot().setup().get();

        app.sendBroadcast(new Intent("action.exit"));
        // The broadcast reaches its receiver only when the main looper is idled, so the idle runs
        // inside exitStatusOf to catch the System.exit the receiver makes.
        int status = exitStatusOf(AppTestSupport::idle);

        assertEquals(0, status);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitBroadcastFromAnotherAppIsNotReceived() throws Exception {
        AppActivity activity = fromBoot().setup().get();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // Registers a second package with the shadow package manager so that createPackageContext
        // can return a context for it.
        shadowOf(app.getPackageManager()).installPackage(other);

        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("action.exit"));

        // exitStatusOf throws AssertionError when its step ends without System.exit, so this
        // asserts that the receiver never ran.
        assertThrows(AssertionError.class, () -> exitStatusOf(AppTestSupport::idle));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void laterResumesAskForTheInterstitialOnlyOnTopAndWithNoFullScreenAd() {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, AppActivity.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow ActivityManager hands back this list. The test later changes top.topActivity
        // in place and relies on that same object being read on each resume.
        shadowOf(am).setTasks(List.of(top));
        ActivityController<AppActivity> controller = fromBoot().setup();
        // The first resume, during setup, does not ask for the interstitial, even with AppActivity
        // on top and no full-screen ad flagged.
        assertFalse(log("AILINAds").contains("isLoaded INTERSTITIAL"));

        // The log keeps every message from this test, so each assertFalse covers all resumes up to
        // that point.
        FullScreenAds.setFullScreenAdsShowing(true);
        controller.pause().resume();
        assertFalse(log("AILINAds").contains("isLoaded INTERSTITIAL"));

        FullScreenAds.setFullScreenAdsShowing(false);
        // The full-screen flag is cleared, but another activity is on top of the task, so a resume
        // still does not ask.
        top.topActivity = new ComponentName(app, BootActivity.class);
        controller.pause().resume();
        assertFalse(log("AILINAds").contains("isLoaded INTERSTITIAL"));

        top.topActivity = new ComponentName(app, AppActivity.class);
        controller.pause().resume();
        assertTrue(log("AILINAds").contains("isLoaded INTERSTITIAL"));
    }

    @Test
    public void everyLifecycleCallIsPassedOnToTheSdkWrapper() {
        ActivityController<AppActivity> controller = fromBoot().setup();
        AppActivity activity = controller.get();

        controller.pause().stop().restart().start().resume().newIntent(new Intent());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // onActivityResult is called directly because no activity started here returns a result.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        // recreate saves state, destroys the instance and builds a new one that restores the
        // state. This is where onSaveInstanceState, onDestroy and onRestoreInstanceState come
        // from.
        controller.recreate();
        // After recreate, controller.get() is the new instance, so back is pressed on it.
        controller.get().onBackPressed();

        // containsAll ignores order and repeats, so this checks that each callback reached
        // SDKWrapper at least once, not the order of the calls.
        assertTrue(log("SDKWrapper").containsAll(List.of("onStart", "onResume", "onPause", "onStop",
                "onRestart", "onNewIntent", "onConfigurationChanged", "onActivityResult",
                "onSaveInstanceState", "onDestroy", "onRestoreInstanceState", "onBackPressed")));
    }
}
