/*
 * Checks that PermissionsActivity.startActivityForResult keeps the caller's request code. It also
 * checks that the started activity finishes with result 1 when the permission is denied, and with
 * 0 when the permission was already granted before it was built.
 */
package net.ralrivel.lib.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Callers read result code 0 as "granted" (not RESULT_OK, which is -1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionsActivityTest {
    private static final String[] PERMS = {Manifest.permission.CAMERA};

    @Test
    public void answersZeroOnlyWhenGranted() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 7 has to come back unchanged on the captured intent, so the caller can
        // match the answer to its request.
        PermissionsActivity.startActivityForResult(caller, 7, PERMS);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);

        // Built from the captured intent so the activity gets the permission list the caller put
        // in its extras.
        Activity denied = Robolectric.buildActivity(PermissionsActivity.class, started.intent).setup().get();
        // The denial is delivered straight to the callback, as the system would after the prompt.
        denied.onRequestPermissionsResult(0, PERMS, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        assertEquals(1, shadowOf(denied).getResultCode());

        // Once the permission is granted up front, a fresh activity finishes during setup with 0,
        // without asking again.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        Activity granted = Robolectric.buildActivity(PermissionsActivity.class, new Intent(started.intent)).setup().get();
        assertTrue(granted.isFinishing());
        assertEquals(0, shadowOf(granted).getResultCode());
    }
}
