// Stand-in for the EZVIZ Open SDK's EZCameraInfo: one camera channel of a cloud device.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EZCameraInfo implements Parcelable {

    private final int cameraNo;
    private final String cameraName;

    public EZCameraInfo(int cameraNo, String cameraName) {
        this.cameraNo = cameraNo;
        this.cameraName = cameraName;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public String getCameraName() {
        return cameraName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the number and name are parcelled, unlike the EZVIZ SDK's class, which carries more
        // camera fields.
        dest.writeInt(cameraNo);
        dest.writeString(cameraName);
    }

    public static final Creator<EZCameraInfo> CREATOR = new Creator<EZCameraInfo>() {
        @Override
        public EZCameraInfo createFromParcel(Parcel in) {
            return new EZCameraInfo(in.readInt(), in.readString());
        }

        @Override
        public EZCameraInfo[] newArray(int size) {
            return new EZCameraInfo[size];
        }
    };
}
