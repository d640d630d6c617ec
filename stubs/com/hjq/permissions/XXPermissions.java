/*
 * Stand-in for the XXPermissions runtime-permission helper (com.hjq.permissions.XXPermissions).
 * Permissions already held are answered at once; the others are asked of the host through the
 * activity's ActivityResultRegistry (its request codes are never 0, so the activities' own
 * onRequestPermissionsResult for code 0 is not triggered) and answered with the host's result.
 * MANAGE_EXTERNAL_STORAGE is not asked for: it counts as granted when the app is the external
 * storage manager or the host grants it as a permission (API 30+), or, below API 30, when both
 * storage permissions are held.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * This stub takes only an Activity, while XXPermissions also offers with() for a Context and
     * for a Fragment.
     */
    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... names) {
        for (String name : names) {
            if (!permissions.contains(name)) {
                permissions.add(name);
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        for (String name : permissions) {
            if (isGranted(name)) {
                granted.add(name);
            } else if (!Permission.MANAGE_EXTERNAL_STORAGE.equals(name)) {
                toAsk.add(name);
            }
        }
        // An Activity that is not a ComponentActivity gets no request in this stub, so permissions
        // it does not yet hold come back denied. XXPermissions asks the user through its own
        // fragment on any Activity.
        if (toAsk.isEmpty() || !(activity instanceof ComponentActivity)) {
            answer(callback, granted);
            return;
        }
        // The registry's launcher asks the host; its answer arrives through the activity's
        // onRequestPermissionsResult (which the activities pass on with super).
        String key = "XXPermissions#" + NEXT_KEY.incrementAndGet();
        ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(key,
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    holder[0].unregister();
                    for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                        if (Boolean.TRUE.equals(entry.getValue()) && !granted.contains(entry.getKey())) {
                            granted.add(entry.getKey());
                        }
                    }
                    // MANAGE_EXTERNAL_STORAGE below API 30 follows the storage permissions just answered.
                    if (permissions.contains(Permission.MANAGE_EXTERNAL_STORAGE)
                            && !granted.contains(Permission.MANAGE_EXTERNAL_STORAGE)
                            && isGranted(Permission.MANAGE_EXTERNAL_STORAGE)) {
                        granted.add(Permission.MANAGE_EXTERNAL_STORAGE);
                    }
                    answer(callback, granted);
                });
        holder[0].launch(toAsk.toArray(new String[0]));
    }

    /** Opens the app's details page in the system settings, where permissions can be switched on. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // The permissions argument is ignored, so this stub always opens the app details page.
        // XXPermissions picks the settings page from the permissions passed, for example the
        // all-files access page for MANAGE_EXTERNAL_STORAGE.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /** Reports the granted ones (if any) and then the denied ones (if any), in request order. */
    private void answer(OnPermissionCallback callback, List<String> grantedNames) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String name : permissions) {
            if (grantedNames.contains(name)) {
                granted.add(name);
            } else {
                denied.add(name);
            }
        }
        if (callback == null) {
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            for (String name : denied) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, name)) {
                    never = true;
                    break;
                }
            }
            callback.onDenied(denied, never);
        }
    }

    private boolean isGranted(String name) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(name)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // A device grants it only as an app-op (the settings switch); a host that grants
                // it as a permission is believed as well.
                if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                try {
                    return Environment.isExternalStorageManager();
                } catch (RuntimeException e) {
                    return false;
                }
            }
            return isGranted(Permission.READ_EXTERNAL_STORAGE) && isGranted(Permission.WRITE_EXTERNAL_STORAGE);
        }
        return ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
    }
}
