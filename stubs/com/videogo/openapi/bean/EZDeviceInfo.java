// Stand-in for the EZVIZ Open SDK's EZDeviceInfo: one device of the cloud account with its cameras.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo implements Parcelable {

    private final String deviceSerial;
    private final String deviceName;
    /** 1 online; stand-in devices stay online. */
    private int status = 1;
    /** 0 disarmed, 1 armed. */
    private int defence;
    private final List<EZCameraInfo> cameraInfoList = new ArrayList<>();

    /** A device with cameraNum channels, numbered from 1. */
    public EZDeviceInfo(String deviceSerial, String deviceName, int cameraNum) {
        this.deviceSerial = deviceSerial;
        this.deviceName = deviceName;
        for (int i = 1; i <= cameraNum; i++) {
            cameraInfoList.add(new EZCameraInfo(i, cameraNum == 1 ? deviceName : deviceName + " " + i));
        }
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getStatus() {
        return status;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public int getCameraNum() {
        return cameraInfoList.size();
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these fields are parcelled, fewer than the EZVIZ SDK's device info carries.
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
        dest.writeInt(status);
        dest.writeInt(defence);
        dest.writeTypedList(cameraInfoList);
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) {
            EZDeviceInfo info = new EZDeviceInfo(in.readString(), in.readString(), 0);
            info.status = in.readInt();
            info.defence = in.readInt();
            in.readTypedList(info.cameraInfoList, EZCameraInfo.CREATOR);
            return info;
        }

        @Override
        public EZDeviceInfo[] newArray(int size) {
            return new EZDeviceInfo[size];
        }
    };
}
