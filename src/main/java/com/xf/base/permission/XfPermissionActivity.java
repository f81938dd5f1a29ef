/*
 * Runs as a short-lived Activity that reads the "permission" string array from its launching
 * Intent, checks each entry, and asks the system only if some entry is not yet granted. The
 * already-granted path and the system's result callback both end in onResult. onResult either
 * posts XF_PERMISSION_SUCCESS to XfPermission.mHandler or shows the Intent's "permissionMsg" text
 * as a toast, and in both cases it finishes the Activity.
 */
package com.xf.base.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 申请 XfPermission 传来的权限：全部同意时通知 XfPermission.mHandler，否则提示需要权限的原因，然后关闭
 */
public class XfPermissionActivity extends Activity {

    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permission = getIntent().getStringArrayExtra("permission");
        if (isGranted(permission)) {
            onResult(true);
        } else {
            // The answer comes back in onRequestPermissionsResult under REQUEST_CODE, which
            // filters out results for any other request.
            requestPermissions(permission, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) return;
        // Starting from length > 0 makes an empty result, as when the request is cancelled, count
        // as denied. One denied entry out of three also gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        onResult(granted);
    }

    private boolean isGranted(String[] permission) {
        for (String p : permission) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    private void onResult(boolean granted) {
        if (granted) {
            XfPermission.mHandler.sendEmptyMessage(XfPermission.XF_PERMISSION_SUCCESS);
        } else {
            Toast.makeText(getApplicationContext(), getIntent().getStringExtra("permissionMsg"), Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
