package com.example.ekong;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.widget.Toast;

import org.litepal.LitePal;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import MyDataBase.Childuser;
import application.AppApplication;

/**
 * Helpers shared by all screens: request building, text encoding, stored settings, id counters
 * and bitmaps.
 */
public class CommonTools {

    public static void Show_Toast(String content, Context context) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Joins with commas: ("READ","MAXID","1") gives "READ,MAXID,1".
     */
    public static String data(String frist, String... last) {
        StringBuilder data = new StringBuilder(frist);
        for (String s : last) {
            data.append(",").append(s);
        }
        return data.toString();
    }

    /**
     * The form of a request, the same fields as BaseActivity.Encode: an empty channelId is sent
     * as "unchannelid", and lang is "en" only when the stored Lanuageinfor is "english".
     */
    public static Map<String, String> Encode(String channelId, String hostid, String params,
                                             String getType, String timeout, Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("channelid", channelId.equals("") ? "unchannelid" : channelId);
        map.put("hostid", hostid);
        map.put("brand", SystemValue.brand);
        map.put("osType", getType);
        map.put("timeout", timeout);
        map.put("appid", SystemValue.appid);
        map.put("lang", getData(context, "Lanuageinfor").equals("english") ? "en" : "ch");
        map.put("params", params);
        return map;
    }

    /**
     * Each UTF-16 unit as four upper-case hex digits: "Ab" gives "00410062".
     */
    public static String strtounicode(String str) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            hex.append(String.format("%04X", (int) str.charAt(i)));
        }
        return hex.toString();
    }

    /**
     * The inverse of strtounicode. Text that is not groups of four hex digits is returned as it
     * is, so plain names pass through.
     */
    public static String unicodetostr(String hex) {
        if (!hex.matches("([0-9A-Fa-f]{4})+")) {
            return hex;
        }
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 4) {
            str.append((char) Integer.parseInt(hex.substring(i, i + 4), 16));
        }
        return str.toString();
    }

    /**
     * Edit actions are allowed only in configuration mode (turned on in the settings page).
     */
    public static boolean check_permissions(Context context) {
        if (!AppApplication.isactionmode) {
            Show_Toast(context.getResources().getString(R.string.ConfigurationModes), context);
        }
        return AppApplication.isactionmode;
    }

    public static Bitmap getBitmapStream(Context context, int resId) {
        return decode(context, resId, 1);
    }

    /**
     * A new drawable on each call, decoded at 1/sampleSize, so callers may recycle its bitmap.
     */
    public static BitmapDrawable setbackground(Context context, int resId, int sampleSize) {
        return new BitmapDrawable(context.getResources(), decode(context, resId, sampleSize));
    }

    private static Bitmap decode(Context context, int resId, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        InputStream in = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Default picture of the index-th room without a photo, taking the room backgrounds in turn.
     */
    public static int getpicture(int index) {
        int[] pictures = {R.drawable.bg_kt, R.drawable.hysbjt};
        return pictures[index % pictures.length];
    }

    // Settings live in the same file as BaseActivity.getdataforshare ("name").
    public static void intoData(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("name", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /** "" when the key was never stored. */
    public static String getData(Context context, String key) {
        return context.getSharedPreferences("name", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * The next free id of a host: one above SystemValue.MAXID for the main host, one above the
     * Childuser maxid for a child host.
     */
    public static long Get_Maxid(String hostid) {
        if (!hostid.equals(SystemValue.MainHOST_ID)) {
            List<Childuser> childusers = LitePal.where("hostid = ?", hostid).find(Childuser.class);
            if (childusers.size() != 0) {
                return Long.parseLong(childusers.get(0).getMaxid()) + 1;
            }
        }
        return SystemValue.MAXID + 1;
    }

    /** Records maxid as the highest id in use on the host. */
    public static void Updata_maxid(long maxid, String hostid) {
        if (hostid.equals(SystemValue.MainHOST_ID)) {
            SystemValue.MAXID = maxid;
        } else {
            Childuser childuser = new Childuser();
            childuser.setMaxid(String.valueOf(maxid));
            childuser.updateAll("hostid = ?", hostid);
        }
    }

    /**
     * The payload of a reply. A paged reply "READ,<table>,<page>,<payload>" gives what follows
     * the page field ("" when there is none); other text comes back with its quotes removed, so
     * "\"TYPE,x;CHN,1,n\"" gives "TYPE,x;CHN,1,n".
     */
    public static String getdatabase(String data) {
        if (data.startsWith("READ,")) {
            String[] parts = data.split(",", 4);
            return parts.length < 4 ? "" : parts[3];
        }
        return data.replace("\"", "");
    }

    /**
     * A stored scene content ("/PL,3,1/,/DELAY,5/", or with a leading "," when loaded from the
     * host) as the ";"-joined entries of the scene editor: "PL,3,1;DELAY,5".
     */
    public static String getdatabase1(String content) {
        String entries = content.startsWith(",") ? content.substring(1) : content;
        if (entries.startsWith("/")) {
            entries = entries.substring(1);
        }
        if (entries.endsWith("/")) {
            entries = entries.substring(0, entries.length() - 1);
        }
        return entries.replace("/,/", ";");
    }

    /** repeat: repeats the pattern from its start until cancelled. */
    public static void Vibrate(Context context, long[] pattern, boolean repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, repeat ? 0 : -1);
    }
}
