package com.example.ekong;

import android.content.res.Resources;

import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values shared by every screen for the running session. Login and the start-up chain fill the
 * host, user and version fields; the rest are fixed settings.
 */
public class SystemValue {

    /**
     * The server comes from the system property "ekong.server"; the three addresses are its
     * /main, /single and /log paths.
     */
    private static final String SERVER = System.getProperty("ekong.server", "http://127.0.0.1:8088");
    public static String MainURL = SERVER + "/main";
    public static String SingleMainURL = SERVER + "/single";
    public static String logURL = SERVER + "/log";

    // Form fields of every request (see CommonTools.Encode): osType and timeout in seconds.
    public static String GetType = "1";
    public static String NORMOLTIMEOUT = "10";
    public static String OsType = "1";
    public static String appid = "ekong";
    /** Compared with "易控" and "超级云管家" to pick the brand's pages. */
    public static String brand = "易控";
    /** Push channel id; "" until the push service reports one. */
    public static String channelId = "";
    /** Read as "<name>-<versionCode>" by the update check. */
    public static String AppVersion = "1.0-1";
    /** Latest version code and download address from the log server; "" until it answers. */
    public static String service_version = "";
    public static String app_downloadurl = "";

    /** The host being worked on, and the main host of the login (child hosts hang off it). */
    public static String HOST_ID = "";
    public static String MainHOST_ID = "";
    /** Host whose scenes and sensors the bind editor lists. */
    public static String BindHostid = "";
    /** Highest id in use on the main host; child hosts keep theirs in Childuser.maxid. */
    public static long MAXID = 0;
    /** The fixed field that ADD ROOM and READ MAXID carry after the id. */
    public static String common = "1";

    // The logged-in user: names in strtounicode form, the gesture lock password.
    public static String user = "";
    public static String password = "";
    public static String lockpassword = "";

    // Main host type and hardware/software versions from INF_HOST.
    public static String YJ_type = "";
    public static String YJ_banben = "V0";
    public static String RJ_banben = "";

    /** Room page to restore on the home page; -1 for none. */
    public static int device_position = -1;
    public static int room_location = -1;
    public static int vs_flag = -1;
    /** Passed with device_position so that the home page switches to that room. */
    public static String Chinese = "Chinese";

    public static int Window_W = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int Window_H = Resources.getSystem().getDisplayMetrics().heightPixels;

    /** Camera being added: keys name, user, password, uuid. */
    public static Map<String, String> savecamera = new HashMap<>();
    /** The EZVIZ cameras of the account; null until they are listed. */
    public static List<EZDeviceInfo> EZresult;
}
