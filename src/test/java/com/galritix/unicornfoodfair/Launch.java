/*
 * A runnable demonstration rather than a check: it asserts nothing, and fails only when a lookup,
 * a cast or a view lookup fails.
 */
package com.galritix.unicornfoodfair;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.galritix.unicornfoodfair.AppTestSupport.idle;

/**
 * The start: asks the package manager for the app's launch intent, starts that activity as the
 * launcher does, and prints what the screen then shows. Run it with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
        // and the next line then throws NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, intent).setup();
        idle();

        // A fresh run starts with empty preferences, so a dialog is expected here. If none was
        // shown, dialog is null and the loop throws NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Launched " + launcher.getSimpleName() + "; the screen shows:");
        // Each of these ids must name a TextView inside that dialog, or the cast or getText fails.
        for (int id : new int[] {R.id.tv_title, R.id.tv_content, R.id.tv_cancel, R.id.tv_agree}) {
            System.out.println("  " + ((TextView) dialog.findViewById(id)).getText());
        }
    }
}
