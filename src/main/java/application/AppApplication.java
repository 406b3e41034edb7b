package application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.example.ekong.SystemValue;
import com.igexin.sdk.PushManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import getuiSDK.EkongIntentService;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state: brand and configuration-mode flags, the next notification id, and the open
 * activities (so that leaving the app can finish them all).
 */
public class AppApplication extends Application {

    /** true for the brand-neutral build, which shows the neutral artwork. */
    public static boolean isneutral = false;
    /** Configuration mode: edit actions are refused until the settings page turns it on. */
    public static boolean isactionmode = false;
    /** Id of the next push notification; ids start at 1. */
    public static int pushcount = 1;
    public static List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        // Push: the client id and pushed payloads arrive in EkongIntentService.
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, EkongIntentService.class);
        // The device screens look EZ cameras up in SystemValue.EZresult, so it is loaded once here.
        new Thread() {
            @Override
            public void run() {
                if (SystemValue.EZresult == null) {
                    SystemValue.EZresult = new ArrayList<>();
                    getEZCameralist(0);
                }
            }
        }.start();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    /**
     * Adds the EZ account's devices from page on (20 a page) to SystemValue.EZresult. It waits for
     * the cloud, so callers run it on a worker thread.
     */
    public static void getEZCameralist(int page) {
        try {
            List<EZDeviceInfo> list = getOpenSDK().getDeviceList(page, 20);
            SystemValue.EZresult.addAll(list);
            if (list.size() == 20) {
                getEZCameralist(page + 1);
            }
        } catch (BaseException e) {
            Log.e("AppApplication", "Loading the EZ device list failed at page " + page, e);
        }
    }
}
