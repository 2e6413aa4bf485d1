/*
 * Handles the buttons of the storage permission rationale dialog built in Gallery57333: only OK
 * acts, requesting write access with the activity's stored request code so its result handler can
 * resume the wallpaper.
 */
package com.sytaria.app1;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {

    final Gallery57333 activity;

    PermissionRationaleListener(Gallery57333 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.permissionRequestCode);
                break;
        }
    }
}
