/*
 * Builds a dialog that lists one device's cameras by name. Tapping an entry starts
 * EZRealPlayActivity with that camera, the device and the camera name as extras. The caller hands
 * in the device and the launching activity through the setters before the dialog is shown. After
 * the fragment is recreated, the device is read back from the saved state and the activity falls
 * back to the host activity.
 */
package ezcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

import ekong.fest.ekong.R;

/**
 * Lets the user pick one camera of a device with several channels and opens its live view.
 */
public class SelectCameraDialog extends DialogFragment {

    private EZDeviceInfo deviceInfo;
    private Activity cameracontext;

    public void setEZDeviceInfo(EZDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setCameracontext(Activity cameracontext) {
        this.cameracontext = cameracontext;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the setters have not run, so deviceInfo is null and is read back from
        // the bundle written by onSaveInstanceState.
        if (deviceInfo == null && savedInstanceState != null) {
            deviceInfo = savedInstanceState.getParcelable("deviceInfo");
        }
        if (cameracontext == null) {
            cameracontext = getActivity();
        }
        final List<EZCameraInfo> cameras = deviceInfo.getCameraInfoList();
        // names[i] is the name of cameras.get(i), so the index that onClick receives picks the
        // same camera; for a device with three channels, which = 2 is the third camera.
        String[] names = new String[cameras.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cameras.get(i).getCameraName();
        }
        return new AlertDialog.Builder(cameracontext)
                .setTitle(deviceInfo.getDeviceName())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(cameracontext, EZRealPlayActivity.class);
                        intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameras.get(which));
                        intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
                        intent.putExtra("devicename", cameras.get(which).getCameraName());
                        cameracontext.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreateDialog, or the device is lost on recreation.
        outState.putParcelable("deviceInfo", deviceInfo);
    }
}
