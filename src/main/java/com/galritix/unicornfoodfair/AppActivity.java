/*
 * Hosts the Cocos2d-x game screen, layers native Android views over its GL surface, and forwards
 * its lifecycle callbacks to SDKWrapper. When this activity is the root of its task, onCreate adds
 * a full-screen splash image and two hidden buttons. It also registers a receiver that ends the
 * process on an exit broadcast, and sets up banner, reward and interstitial ads. The static show
 * and hide methods post to the UI thread through getContext(), and onDestroy unregisters the
 * receiver and clears the static buttons. On later returns to the foreground, onResume shows a
 * loaded interstitial unless FullScreenAds reports one already showing.
 */
package com.galritix.unicornfoodfair;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.common.ads.AdsAdapter;
import com.common.ads.AdsManager;
import com.common.ads.AdsType;
import com.common.ads.FullScreenAds;
import com.common.ads.util.AdsSetUp;
import com.common.agreement.PeronalActivity;
import com.common.android.LaunchActivity;
import com.common.lqview.LQ_glView;

import java.util.List;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
    /**
     * 退出广播
     */
    private ExitReceiver exitReceiver = null;
    /**
     * BootActivity.cancelGetChoice broadcasts this same literal string rather than this constant,
     * so the two must change together.
     */
    private static final String EXITACTION = "action.exit";
    /**
     * Signature permission a sender must hold, so other apps cannot end this process.
     */
    private static final String EXITPERMISSION = "com.galritix.unicornfoodfair.permission.EXIT";
    
    /**
     * Runs when a matching broadcast arrives. finish() alone would leave the process alive, so
     * System.exit(0) ends it, together with every other activity of the process.
     */
    class ExitReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        	AppActivity.this.finish();
            System.exit(0);
        }
    }
    
    /**
     * Static, so one button exists per running game. createBtn's guard stops a second instance
     * from adding another; onDestroy clears it.
     */
    private static Button btnToushu = null;
    int adsCount = 0;
    /**
     * Adds the feedback button as GONE, so it takes no space until showBtn runs. The negative
     * margins push it past the top-left corner: at density 2.0 both margins are -20 px. Scaling to
     * 0.5 shrinks the drawing around the button's centre, so the visible part sits further inward
     * than the margins alone place it.
     */
    private void createBtn() {
    	if (btnToushu != null) {
			return;
		}
    	ViewGroup contentView = findViewById(android.R.id.content);
    	
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		layoutParams.topMargin = layoutParams.leftMargin = (int) (-10 * density);
		btnToushu = new Button(this);
		btnToushu.setVisibility(View.GONE);
		btnToushu.setBackgroundResource(R.drawable.btn_toushu);
		btnToushu.setLayoutParams(layoutParams);
		btnToushu.setScaleX(0.5f);
		btnToushu.setScaleY(0.5f);
		
		btnToushu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The close button's empty handler is enough, because an AlertDialog button
				// dismisses the dialog after its listener returns.
				AlertDialog alertDialog = new  AlertDialog.Builder(AppActivity.this).create();
			    alertDialog.setTitle("投诉反馈");
			    alertDialog.setMessage("联系方式：\n客服QQ号：123456789\n客服邮箱：service@shop.example");
			    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "关闭", 
			                new DialogInterface.OnClickListener() { 
			                    public void onClick(DialogInterface dialog, int which) {  
			                    } 
			                });  
			    alertDialog.show(); 
			}
		});
		
		contentView.addView(btnToushu);
    }
    
    /**
     * Static so it can be reached without an instance. It casts the Cocos2dx context to an
     * Activity and posts to the UI thread, because views may only change there. The null check
     * covers calls made before createBtn or after onDestroy cleared the field.
     */
    private static void showBtn()  {
    	((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {
            	if (btnToushu != null) {
    				btnToushu.setVisibility(View.VISIBLE);
    			}
            }
    	});
		
    }
    
    /**
     * Uses INVISIBLE rather than the initial GONE, so a button that was shown and then hidden
     * keeps its layout space but is not drawn.
     */
    private static void hiedBtn()  {
    	((Activity) getContext()).runOnUiThread(new Runnable() {
    		public void run() {
    			if (btnToushu != null) {
    				btnToushu.setVisibility(View.INVISIBLE);
    			}
    		}
    	});
		
    }
    
    /**
     * Static, with the same one-per-running-game rule as btnToushu.
     */
    private static ImageButton btnPrivacyCenter = null;
    /**
     * Places the button near the top-right: topMargin is 10 dp, and leftMargin is the screen width
     * minus that same pixel value. On a 1080 px wide screen at density 3.0, the margins are 30 and
     * 1050. The width is read only once here, so a later size change does not move the button.
     */
    private void createPrivacyBtn() {
    	if (btnPrivacyCenter != null) {
			return;
		}
    	ViewGroup contentView = findViewById(android.R.id.content);
    	
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		
		
		Point p = new Point();
		getWindowManager().getDefaultDisplay().getSize(p);
		
		layoutParams.topMargin = (int) (10 * density);
		layoutParams.leftMargin = p.x - layoutParams.topMargin;
		btnPrivacyCenter = new ImageButton(this);
		btnPrivacyCenter.setScaleType(ImageView.ScaleType.CENTER);
		btnPrivacyCenter.setVisibility(View.GONE);
		btnPrivacyCenter.setBackgroundResource(R.drawable.pricacycenter);
		btnPrivacyCenter.setLayoutParams(layoutParams);
		
		btnPrivacyCenter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppActivity.this.startActivity(new Intent(getContext(), PeronalActivity.class));
			}
		});
		
		contentView.addView(btnPrivacyCenter);
    }
    
    /**
     * Same threading and null rules as showBtn, applied to the privacy button.
     */
    private static void showPrivacyBtn()  {
    	((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {
            	if (btnPrivacyCenter != null) {
            		btnPrivacyCenter.setVisibility(View.VISIBLE);
    			}
            	
            }
    	});
		
    }
    
    private static void hiedPrivacyBtn()  {
    	((Activity) getContext()).runOnUiThread(new Runnable() {
    		public void run() {
    			if (btnPrivacyCenter != null) {
    				btnPrivacyCenter.setVisibility(View.INVISIBLE);
    			}
    		}
    	});
		
    }
    
    private static ImageView sSplashBgImageView;
    /**
     * Adds an image stretched with FIT_XY over the existing content, where it stays until
     * hideSplash. The reference is static so that the static hideSplash can reach it.
     */
    private void showSplash() {
        sSplashBgImageView = new ImageView(this);
        sSplashBgImageView.setImageResource(R.drawable.bg1);
        sSplashBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addContentView(sSplashBgImageView, new WindowManager.LayoutParams(
            WindowManager.LayoutParams.FILL_PARENT,
            WindowManager.LayoutParams.FILL_PARENT));
    }
    
    /**
     * On the UI thread, it hides the splash image if one exists and then fetches the banner
     * adapter and shows it, so the banner first appears as the splash goes away.
     */
    public static void hideSplash() {
        // 隐藏启动页面
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sSplashBgImageView != null) {
                    sSplashBgImageView.setVisibility(View.GONE);
                }
                // 加载banner
                AdsAdapter adsAdapter = AdsManager.getInstance((Activity) getContext()).getAds(AdsType.BANNER);
                adsAdapter.show();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second instance started into an existing task stops here, after super.onCreate. It
        // adds no views, registers no receiver and initialises no SDK. Its onDestroy then finds
        // exitReceiver null and leaves the static buttons alone.
        if (!isTaskRoot()) {
            return;
        }

        // The splash is added before the two buttons, so the buttons, added later to the same
        // content view, are drawn above it.
        showSplash();
        createBtn();
        createPrivacyBtn();
        // 注册广播  
        if(exitReceiver == null) {
            // BroadcastReceiver负责接收Activity中sendBroadcast发送的广播
            exitReceiver = new ExitReceiver();
            IntentFilter filter = new IntentFilter();
            // 添加一个Action用作指定路由标识
            filter.addAction(EXITACTION);

            // The permission argument limits delivery to senders that hold EXITPERMISSION.
            registerReceiver(exitReceiver, filter, EXITPERMISSION, null);
        }

        AdsSetUp.getInstance().setMainActivity(this);
        SDKWrapper.getInstance().init(AppActivity.this);

        // DO OTHER INITIALIZATION BELOW
        setupNativeEnvironment();

        // The three AdsType values are combined with OR, so a single setUpWithJni call configures
        // banner, reward and interstitial together.
        int adsTypes = 0;
        adsTypes |= AdsType.BANNER.value;
        adsTypes |= AdsType.REWARD.value;
        adsTypes |= AdsType.INTERSTITIAL.value;
        AdsManager.getInstance(LaunchActivity.actInstance).setUpWithJni(adsTypes);

        // 游戏初始化完成后，预加载广告
        AdsManager.getInstance(LaunchActivity.actInstance).preLoadAds(AdsType.BANNER);
        AdsManager.getInstance(LaunchActivity.actInstance).preLoadAds(AdsType.REWARD);
        AdsManager.getInstance(LaunchActivity.actInstance).preLoadAds(AdsType.INTERSTITIAL);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	// Requests 8-bit red, green, blue and alpha, a 16-bit depth buffer and an 8-bit stencil
    	// buffer. The transparent format and on-top z-order let transparent GL pixels show the
    	// window's native views beneath.
    	Cocos2dxGLSurfaceView glSurfaceView = new LQ_glView(this);
    	// must set this flag
    	glSurfaceView.setEGLConfigChooser(8 , 8, 8, 8, 16, 8);

		glSurfaceView.getHolder().setFormat (PixelFormat.TRANSPARENT);
		glSurfaceView.setZOrderOnTop(true);
		glSurfaceView.setZOrderMediaOverlay(true);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
    	return glSurfaceView;
    }
    
    @Override
    public boolean enableEvent() {
    	// With FLAVOR set to HUAWEI, getDebugMode returns true, so this returns false.
    	if(getDebugMode()) {
    		return false;
    	}
    	return true;
    }

	@Override
	public void onBackPressed() {
			// SDKWrapper sees the back press before the default handling, which may finish the
			// activity.
			SDKWrapper.getInstance().onBackPressed();
		super.onBackPressed();
	}
	
	static boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();

        // 获取正在运行的activity
        ActivityManager  am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched, and the interstitial logic runs only when that task's top
        // activity is this class.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (!taskList.isEmpty()) {
            ActivityManager.RunningTaskInfo taskInfo = taskList.get(0);
            if(taskInfo.topActivity.getClassName().equals(getClass().getName())){
                // 是当前运行的activity
                if (isFirst) {
                    // isFirst is static, so only the first matching resume in the process skips
                    // the interstitial, including across later instances.
                    isFirst = false;
                } else {
                    AdsAdapter interstitialAds = AdsManager.getInstance(this).getAds(AdsType.INTERSTITIAL);
                    // BootActivity holds this flag true from onStart until onDestroy, which keeps
                    // an interstitial from opening over it. An adapter that has not loaded yet is
                    // skipped, not waited on.
                    if (interstitialAds != null && !FullScreenAds.isFullScreenAdsShowing()) {
                        if (interstitialAds.isLoaded()) {
                            interstitialAds.show();
                        }
                    }
                }
            }
        }

    	SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
    	// Only the instance that registered the receiver reaches this block, which ties clearing
    	// the static buttons to the instance that created them.
    	if(null != exitReceiver) {
            this.unregisterReceiver(exitReceiver);
            exitReceiver=null;
            // This instance made the buttons, so a later start in this process makes its own.
            btnToushu = null;
            btnPrivacyCenter = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Here SDKWrapper is told before super, as in onRestoreInstanceState, onSaveInstanceState
        // and onStart, while the other forwarded callbacks call super first.
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

	@Override
	protected void onStart() {

        SDKWrapper.getInstance().onStart();
		super.onStart();
	}

	@Override
    // flevor == play时直接设为false
    public boolean getDebugMode() {
        // Only the play flavor yields false; with FLAVOR HUAWEI this returns true.
        if (BuildConfig.FLAVOR == "play") {
            return  false;
       }else {
           return true;
       }

    }

    @Override
    public int getAnalyticsCode() {
        return 0;
    }
    
    @Override
    public int getPlatformCode() {
    	// Maps the flavor to the same numbers that BootActivity.finishGetChoice passes to
    	// AILINAdsSDK, except that an unlisted flavor gives 0 here and 39 there.
    	if (BuildConfig.FLAVOR == "HUAWEI") {
    		return 40;
    	}else if (BuildConfig.FLAVOR == "SAMSUNG") {
    		return 34;
    	}else if (BuildConfig.FLAVOR == "VIVO") {
    		return 39;
    	}else if (BuildConfig.FLAVOR == "XIAOMI") {
    		return 36;
    	}else {
    		return 0;
    	}
    }

}
