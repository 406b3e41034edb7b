package ezcamera;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class EZUtils {

    /**
     * Returns camera number camera_index (from 0) of the device, or null when it has no such camera.
     */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int camera_index) {
        List<EZCameraInfo> cameras = deviceInfo.getCameraInfoList();
        if (cameras == null || camera_index < 0 || camera_index >= cameras.size()) {
            return null;
        }
        return cameras.get(camera_index);
    }
}
