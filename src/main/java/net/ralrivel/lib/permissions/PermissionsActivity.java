/*
 * Both static helpers start this activity with the permission array in an extra and the caller's
 * own request code, so the result arrives in the caller's onActivityResult. onCreate either
 * finishes at once when everything is already granted or asks the system.
 * onRequestPermissionsResult then turns the answer into the result code before finishing.
 */
package net.ralrivel.lib.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * 无界面的权限申请页：申请传入的权限，全部授予时以 PERMISSIONS_GRANTED(0) 返回，否则以 PERMISSIONS_DENIED(1) 返回。
 */
public class PermissionsActivity extends Activity {
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private static final String EXTRA_PERMISSIONS = "net.ralrivel.lib.permissions.extra_permissions";
    /**
     * Used only for this activity's own permission request, separate from the caller's
     * requestCode.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    public static void startActivityForResult(Activity activity, int requestCode, String[] permissions) {
        activity.startActivityForResult(newIntent(activity, permissions), requestCode);
    }

    public static void startActivityForResult(Fragment fragment, int requestCode, String[] permissions) {
        // Going through the fragment routes the result to the fragment's onActivityResult; the
        // intent is built from its host activity.
        fragment.startActivityForResult(newIntent(fragment.getActivity(), permissions), requestCode);
    }

    private static Intent newIntent(Context context, String[] permissions) {
        return new Intent(context, PermissionsActivity.class).putExtra(EXTRA_PERMISSIONS, permissions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the pending request's answer still arrives here, so requesting again is
        // skipped.
        if (savedInstanceState != null) {
            return;
        }
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A missing extra is treated as nothing to ask for and returns granted.
        if (permissions == null || allGranted(permissions)) {
            finishWith(PERMISSIONS_GRANTED);
        } else {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        finishWith(granted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
