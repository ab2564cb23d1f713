/*
 * Gates the game behind a consent dialog and a permission dialog, then shows a splash ad and
 * switches to AppActivity. The first onResume compares the installed version code with versions
 * stored in default SharedPreferences, and picks the consent dialog, the permission dialog, or
 * neither. Declining consent broadcasts the exit action and ends the process. Accepting leads to
 * the permission dialog, and the system's answer, granted or not, leads to finishGetPermission.
 * That call initialises the ad SDK and sets both flags that gotoSplash needs, and gotoSplash runs
 * its ad and switch at most once per instance.
 */
package com.galritix.unicornfoodfair;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.common.ads.AILINAds;
import com.common.ads.AdsAdapter;
import com.common.ads.AdsListener;
import com.common.ads.AdsManager;
import com.common.ads.AdsType;
import com.common.ads.FullScreenAds;
import com.common.ads.util.AILINAdsSDK;
import com.common.ads.util.AdsSetUp;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BootActivity extends Activity {

    /**
     * Per instance, so the consent check runs once for each boot screen, not on every resume.
     */
    boolean isFirst = true;
    /**
     * When true, the next onResume resets it and proceeds as if permissions were settled.
     */
    boolean isGotoSetting = false;
    private SharedPreferences pref;//用来存储安装app的版本

    boolean choicePrivacy = false; //隐私政策是否同意（是否初始化）
    boolean hasPermission = false; //权限是否允许
    String appName = "";    //APP名
    /**
     * Stays 1.0 if reading the package info fails, and comparisons then use that string instead of
     * the version code.
     */
    String appVersion = "1.0"; //app当前版本
    /**
     * Set by gotoSplash, so the ad setup and the switch to AppActivity happen once even if
     * finishGetPermission runs again.
     */
    boolean hasGotoSplash = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the version checks and dialogs to the first resume, so returning from the system
        // permission prompt does not reopen them.
        if (isFirst) {
            isFirst = false;

            pref = PreferenceManager.getDefaultSharedPreferences(this);
            // NEVER_USED is both the default for a missing key and what declining consent stores,
            // so a first launch or a declined one never matches a real version.
            String lastAppVersion = pref.getString("LastAppVersion","NEVER_USED");
            String permissionAppVersion = pref.getString("PermissionAppVersion","NEVER_USED");
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                int labelRes = packageInfo.applicationInfo.labelRes;
                appName = getResources().getString(labelRes);
                // From Android P the code comes from getLongVersionCode through reflection as a
                // Long; older releases use the int versionCode. Either way appVersion holds the
                // decimal digits, so version code 11 becomes 11.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    // P device
                    Method method = packageInfo.getClass().getDeclaredMethod("getLongVersionCode");
                    appVersion = Long.toString  (
                            ((Long) method.invoke(packageInfo)));
                }else {
                    appVersion = Integer.toString(packageInfo.versionCode);
                }

            } catch (Exception e) {
                // Any failure, such as a missing label resource or a reflection error, is only
                // printed, and appName and appVersion keep their earlier values.
                e.printStackTrace();
            }

            //同意过隐私政策（同意的版本）
            if (!appVersion.equals(lastAppVersion)) {
                // With LastAppVersion and PermissionAppVersion both stored as 11 and installed
                // code 11, both dialogs are skipped. After an update to 12, consent is asked
                // again. A stored consent of 12 with a permission answer still at 11 shows only
                // the permission dialog.
                startPrivacyDialog();
            }else if(!permissionAppVersion.equals(lastAppVersion)) {
                showPermissionDialog();
            }else {
                finishGetPermission();
            }

        }

        // Checked on every resume, not only the first.
        if (isGotoSetting) {
            isGotoSetting = false;
            finishGetPermission();

        }
    }

    /**
     * finishGetChoice sets choicePrivacy, and hasPermission is set before gotoSplash, whose guard
     * needs both. Each call initialises the ad SDK again; only gotoSplash is guarded against
     * repeats.
     */
    private  void finishGetPermission() {
        finishGetChoice();
        hasPermission = true;

        gotoSplash();

    }

    private  void finishGetChoice() {
        // The default of 39 is shared by VIVO and every unlisted flavor; with FLAVOR HUAWEI the
        // SDK receives 40.
        int channelCode = 39;
        if (BuildConfig.FLAVOR.equals("VIVO"))   {
            channelCode = 39;
        }else if(BuildConfig.FLAVOR.equals("HUAWEI"))   {
            channelCode = 40;
        }else if(BuildConfig.FLAVOR.equals("XIAOMI"))   {
            channelCode = 36;
        }else if(BuildConfig.FLAVOR.equals("SAMSUNG"))   {
            channelCode = 34;
        }

        AILINAdsSDK.getInstance().init(this.getApplication(), channelCode);
        choicePrivacy = true;

        
    }

    /**
     * The broadcast carries the action that AppActivity's ExitReceiver filters on, so a running
     * game screen can close too. This activity then finishes and ends the process itself.
     */
    private  void cancelGetChoice() {

        /**
         * 发送退出全部Activity的广播
         */
		sendBroadcast(new Intent("action.exit"));
        finish();
        System.exit(0);
		
    }

    private void gotoSplash() {
        // Both flags must be set, and hasGotoSplash turns away later calls, so the ad setup below
        // starts only once per instance.
        if (!hasPermission || !choicePrivacy) {
            return;
        }
        if (hasGotoSplash) {

            return;
        }
        hasGotoSplash = true;


        AdsSetUp.getInstance().setMainActivity(this);
        AdsSetUp.getInstance().initAds(new AdsSetUp.InitAdsListener() {
            @Override
            public void initfinish() {

                // Posting to the main looper keeps the ad setup and the activity switch on the UI
                // thread, whichever thread calls initfinish.
                new Handler(BootActivity.this.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AdsManager.getInstance(BootActivity.this).setup(AdsType.SPLASH.value);
                        AdsAdapter splashAds = AdsManager.getInstance(BootActivity.this).getAds(AdsType.SPLASH);
                        if (splashAds != null) {
                            // When show() returns true, the game starts only when onAdsClosed
                            // arrives. When it returns false, or when there is no adapter,
                            // AppActivity starts at once.
                            if (splashAds.show()) {
                                splashAds.setListener(new AdsListener() {
                                    @Override
                                    public void onLoadedSuccess(AILINAds ad) {

                                    }

                                    @Override
                                    public void onLoadedFail(AILINAds ad) {

                                    }

                                    @Override
                                    public void onAdsOpened(AILINAds ad) {

                                    }

                                    @Override
                                    public void onAdsClicked(AILINAds ad) {

                                    }

                                    @Override
                                    public void onAdsClosed(AILINAds ad) {
                                        new Handler(BootActivity.this.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Finishes the boot screen, starts the game screen,
                                                // and passes 0 and 0 so the switch has no transition
                                                // animation.
                                                BootActivity.this.finish();
                                                startActivity(new Intent(BootActivity.this, AppActivity.class));
                                                BootActivity.this.overridePendingTransition(0, 0);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onOtherEvent(AILINAds ad, String event, Object... arguments) {

                                    }
                                });
                            }else {
                                //无开全屏
                                BootActivity.this.finish();
                                startActivity(new Intent(BootActivity.this, AppActivity.class));
                                BootActivity.this.overridePendingTransition(0, 0);
                            }

                        }else {

                            //无开全屏
                            BootActivity.this.finish();
                            startActivity(new Intent(BootActivity.this, AppActivity.class));
                            BootActivity.this.overridePendingTransition(0, 0);
                        }


                    }
                });
            }
        });
    }

    /**
     * Checks only READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE. If neither is missing it proceeds
     * without a prompt; otherwise it requests the missing ones under request code 3333, which
     * onRequestPermissionsResult matches.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();

        if (!(checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add("android.permission.READ_PHONE_STATE");
        }

        if (!(checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        // All the permissions are granted
        if (lackedPermission.size() == 0) {
            finishGetPermission();
        } else {
            // Request permissions
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 3333);
        }


    }
    /**
     * Returns false at the first PERMISSION_DENIED, and returns true for an empty array.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches call finishGetPermission, so a denied permission still lets the game
        // start; only request code 3333 is acted on.
        if (requestCode == 3333) {
            if (hasAllPermissionsGranted(grantResults)) {
                finishGetPermission();
            } else {
                finishGetPermission();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back and Home while the boot screen is up, so Back cannot close it during
        // consent or the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // AppActivity.onResume reads this flag, so no interstitial opens while this screen exists.
        FullScreenAds.setFullScreenAdsShowing(true);
    }

    @Override
    protected void onPause() {
        FullScreenAds.setFullScreenAdsShowing(true);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only here, once the boot screen is destroyed.
        FullScreenAds.setFullScreenAdsShowing(false);
    }

    private void showPermissionDialog() {
        BootActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                // Shown before setContentView so that its window exists when the content is
                // replaced with the custom layout. setCancelable(false) leaves the agree view as
                // the only way out of the dialog.
                final AlertDialog alertDialog = new AlertDialog.Builder(BootActivity.this).create();
                alertDialog.show();
                alertDialog.setCancelable(false);
                Window window = alertDialog.getWindow();
                if (window != null) {
                    window.setContentView(R.layout.dialog_permission);
                    window.setGravity(Gravity.CENTER);

                    TextView perAgree = window.findViewById(R.id.per_agree);

                    perAgree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the answer for this version before asking the system, so the
                            // next launch of the same version skips this dialog whatever the
                            // prompt's outcome.
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("PermissionAppVersion",  appVersion);

                            editor.apply();
                            alertDialog.cancel();
                            // Runtime permission requests exist only from Android M; earlier
                            // releases go straight on.
                            if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M) {
                                checkAndRequestPermission();
                            }else {
                                finishGetPermission();
                            }

                        }
                    });
                }
            }
        });
    }

    private void startPrivacyDialog() {
        BootActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                final AlertDialog alertDialog = new AlertDialog.Builder(BootActivity.this).create();
                alertDialog.show();
                alertDialog.setCancelable(false);
                Window window = alertDialog.getWindow();
                if (window != null) {
                    window.setContentView(R.layout.dialog_initmate);
                    window.setGravity(Gravity.CENTER);

                    TextView tvTitle = window.findViewById(R.id.tv_title);
                    String title = tvTitle.getText().toString();
                    // The layout's title text is kept and placed after the app name.
                    tvTitle.setText(getResources().getString(R.string.app_name) +  title);
                    TextView tvContent = window.findViewById(R.id.tv_content);
                    // The body is an HTML string resource rendered with Html.fromHtml.
                    tvContent.setText(Html.fromHtml(BootActivity.this.getString(R.string.tvContent1)));

                    TextView tvCancel = window.findViewById(R.id.tv_cancel);
                    TextView tvAgree = window.findViewById(R.id.tv_agree);

                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences.Editor editor = pref.edit();
                            // Resetting to NEVER_USED makes the next launch show this consent
                            // dialog again.
                            editor.putString("LastAppVersion","NEVER_USED");
                            editor.apply();
                            alertDialog.cancel();
                            cancelGetChoice();
                        }
                    });
                    tvAgree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences.Editor editor = pref.edit();
                            // Storing the current version records consent, and the permission
                            // dialog follows at once instead of waiting for the next launch.
                            editor.putString("LastAppVersion",  appVersion);
                            editor.apply();
                            alertDialog.cancel();

                            showPermissionDialog();

                        }
                    });
                }
            }
        });
    }
}
