/*
 * Drives XfPermission's request flow under Robolectric. start() builds a host activity and asks
 * XfPermission for READ_PHONE_STATE, with a message and a success callback that appends to
 * actions. It then catches the intent that XfPermission launches and starts XfPermissionActivity
 * from it. Each test answers that activity's request by calling onRequestPermissionsResult
 * directly and drains the main looper so posted work runs. It then checks what reached actions or
 * the latest toast, and that the activity is finishing either way.
 */
package com.xf.base.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XfPermissionTest {
    private final String[] permission = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Collects each value passed to the onSuccessful callback; the grant test expects exactly one
     * entry and the refusal test none.
     */
    private final List<String> actions = new ArrayList<>();

    /** Starts the request through XfPermission and returns the activity that asks, as the system starts it. */
    private XfPermissionActivity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XfPermission.getInstance(activity).Permission(permission).PermissionMsg("需要读取手机状态才能进入游戏")
                .onSuccessful(actions::add).start();
        // XfPermission starts XfPermissionActivity rather than asking itself; the shadow records
        // that intent instead of launching it, so the activity is built from it below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(XfPermissionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(XfPermissionActivity.class, intent).setup().get();
    }

    @Test
    public void grantedPermissionsReachTheAction() {
        XfPermissionActivity asking = start();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertArrayEquals(permission, request.requestedPermissions);
        // Also grants the permission in the shadow application, so the application's granted state
        // matches the result array passed next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        asking.onRequestPermissionsResult(request.requestCode, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs whatever the result handler posted to the main looper before the callback, the
        // toast and finishing are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("已同意权限"), actions);
        assertTrue(asking.isFinishing());
    }

    @Test
    public void refusedPermissionsShowTheMessage() {
        XfPermissionActivity asking = start();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        asking.onRequestPermissionsResult(request.requestCode, permission, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("需要读取手机状态才能进入游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(actions.isEmpty());
        assertTrue(asking.isFinishing());
    }
}
