package com.galritix.unicornfoodfair;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of both activities share. */
final class AppTestSupport {
    /**
     * It is a SecurityException so that checkExit can throw it out of System.exit, carrying the
     * requested status back to exitStatusOf.
     */
    private static final class ExitCaught extends SecurityException {
        final int status;

        ExitCaught(int status) {
            this.status = status;
        }
    }

    /** Runs a step that ends with System.exit and gives the status it asked for, keeping the JVM. */
    static int exitStatusOf(Runnable step) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, including the one needed to put the previous
            // manager back in finally.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCaught(status);
            }
        });
        try {
            step.run();
        } catch (ExitCaught caught) {
            // The finally block still restores the old manager before this status is returned.
            return caught.status;
        } finally {
            System.setSecurityManager(old);
        }
        // Reached only when the step returned normally. Other exceptions from the step pass
        // through unchanged after the manager is restored.
        throw new AssertionError("System.exit was not called");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What was logged under the tag, as the stand-ins log what they are asked. */
    static List<String> log(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
