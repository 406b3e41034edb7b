// Stand-in for the EZVIZ Open SDK's EZOpenSDK: the cloud account's device list kept in memory
// (starts empty; addDevice puts the device in it with its channel count).
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EZOpenSDK {

    /** Serial -> camera channels of a device with several (e.g. a recorder); other devices have one. */
    public static final Map<String, Integer> channels = new HashMap<>();
    private static EZOpenSDK instance;
    private final List<EZDeviceInfo> devices = new ArrayList<>();

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) {
            instance = new EZOpenSDK();
        }
        return instance;
    }

    public synchronized boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        if (deviceSerial == null || deviceSerial.equals("") || verifyCode == null || verifyCode.equals("")) {
            throw new BaseException("serial and verify code needed");
        }
        if (find(deviceSerial) != null) {
            throw new BaseException("device already added");
        }
        // The new device is named after its serial and gets its channel count from channels
        // (default 1), rather than from the EZVIZ cloud as in the real SDK.
        devices.add(new EZDeviceInfo(deviceSerial, deviceSerial, channels.getOrDefault(deviceSerial, 1)));
        return true;
    }

    public synchronized boolean deleteDevice(String deviceSerial) throws BaseException {
        EZDeviceInfo info = find(deviceSerial);
        if (info == null) {
            throw new BaseException("device not found");
        }
        devices.remove(info);
        return true;
    }

    public synchronized List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        int from = Math.min(pageIndex * pageSize, devices.size());
        return new ArrayList<>(devices.subList(from, Math.min(from + pageSize, devices.size())));
    }

    /** defence 0 disarms, 1 arms the device. */
    public synchronized boolean setDefence(String deviceSerial, int defence) throws BaseException {
        EZDeviceInfo info = find(deviceSerial);
        if (info == null) {
            throw new BaseException("device not found");
        }
        info.setDefence(defence);
        return true;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    synchronized EZDeviceInfo find(String deviceSerial) {
        for (EZDeviceInfo info : devices) {
            if (info.getDeviceSerial().equals(deviceSerial)) {
                return info;
            }
        }
        return null;
    }
}
