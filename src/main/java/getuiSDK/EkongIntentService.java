/*
 * Handles callbacks from the push SDK as a GTIntentService and sends their data on. When a client
 * id arrives, it is stored and posted with app and device fields through NetWork. The server's
 * reply reaches RcvNetDataInterface, which may record an update version and download URL.
 * Pass-through payloads that start with "{" are parsed as JSON. Messages whose second comma field
 * is "ARMSMS" are saved on a background thread and announced with a tone, a notification and a
 * vibration; other JSON payloads go to the static Pushclass listener on the main thread through
 * handler_.
 */
package getuiSDK;

import MyDataBase.MessageSms;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import application.AppApplication;

import com.example.ekong.CommonTools;
import com.example.ekong.NetWork;
import com.example.ekong.SystemValue;
import com.example.ekong.show_sms;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import ekong.fest.ekong.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EkongIntentService extends GTIntentService implements NetWork.RcvNetDataclass{

    /**
     * Field initializers run before this body, so netWork already exists here; this instance is
     * registered as the receiver of NetWork results.
     */
    public EkongIntentService() {
        netWork.Interface(this);
    }

    private static final String TAG = "EkongIntentService";
    /**
     * Notification and both sendSubscribeMsg overloads use it without a check, so it must be set
     * before Data_Parsing reaches them, which onReceiveMessageData does.
     */
    private Context mcontext;

    private static MediaPlayer lings;
    /**
     * Holds the last ARMSMS text built by Data_Parsing as "text,time"; Notification and
     * savemessage split it again on the comma.
     */
    private String SMS_message = "";
    /**
     * The only listener, shared by all instances and set through setPushInterface; while it is
     * null, JSON payloads that are not ARMSMS are dropped.
     */
    private static Pushclass pushclass;
    private static int cnt = 0;//测试 透传消息用
    /**
     * Bound to the main looper so the listener runs on the UI thread. Only what == 9 is handled,
     * the code Data_Parsing sets. pushclass is checked again here because setPushInterface may
     * have cleared it after the message was queued.
     */
    Handler handler_ = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 9) {
                if (msg.obj != null) {
                    if (pushclass != null) {
                        pushclass.PushclassInterface((String) msg.obj);
                    }
                } else {
                    Log.d("TEXTTEXT", "msg.obj = null");
                }
            }
        }
    };
    private NetWork netWork = new NetWork();

    /**
     * 服务的PID
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid ->" + pid);
    }

    /**
     * 收到的消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // This callback and onReceiveClientId set mcontext. Methods that need a Context skip or
        // fall back until one of them has run.
        mcontext = context;

        // Sends feedback for this task and message to the push SDK with code 90001; the result is
        // only logged and does not stop processing.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Decoded with the platform default charset.
            String data = new String(payload);
            Log.d("TEXTTEXT", "receiver payload = " + data);           //透传内容
            // One fixed test text gets the static counter appended, so repeated tests give
            // distinct data, e.g. "-0", then "-1".
            if (data.equals("收到一条透传测试消息")) {
                data = data + "-" + cnt;
                cnt++;
            }
            Data_Parsing(data);
        }
        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    /**
     * 返回cid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // The context is stored before mlogin so it can save or read the channel id.
        mcontext = context;
        mlogin(clientid);
    }

    /**
     * cid 离线上线通知
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    /**
     * 各种事件处理回执
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);
    }

    /**
     * 通知到达
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    /**
     * 通知点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    /**
     * Chooses the channel id and posts the login form. A null or empty id falls back to the value
     * saved under "channelid", or to "unchannelid" when nothing is saved or there is no context
     * yet. A non-empty id becomes SystemValue.channelId and is saved for later calls.
     * "unchannelid" never reaches SystemValue.channelId.
     */
    private void mlogin(String channelid) {
        if (channelid == null || channelid.equals("")) {
            if (mcontext != null) {
                channelid = CommonTools.getData(mcontext, "channelid");
                if (!channelid.equals("")) {
                    SystemValue.channelId = channelid;
                } else {
                    channelid = "unchannelid";
                }
            } else {
                channelid = "unchannelid";
            }
        } else {
            SystemValue.channelId = channelid;
            if (mcontext != null) {
                CommonTools.intoData(mcontext, "channelid", channelid);
            }
        }

        // The form always carries the chosen id, "unchannelid" included.
        Map<String, String> wdata = new HashMap<>();
        wdata.put("appid", SystemValue.appid);
        wdata.put("channelid", channelid);
        wdata.put("osType", SystemValue.OsType);
        wdata.put("version", SystemValue.AppVersion);
        wdata.put("brand", SystemValue.brand);
        netWork.post(SystemValue.logURL, wdata);
    }

    /**
     * Stores one message row from "text,time". For "Door open, " the split gives ["Door open", "
     * "], so the blank time is replaced by the current local time in the pattern above. With no
     * comma the array has one element, and the time is also now. Runs on the thread started by
     * Notification.
     */
    private void savemessage(String mess, String supplierno) {
        String[] msg = mess.split(",");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.getDefault());
        Date date = new Date();
        String times = sdf.format(date);
        String time = msg.length > 1 ? msg[1] : " ";
        if (time.equals(" ")) {
            time = times;
        }
        MessageSms messageSms = new MessageSms();
        messageSms.setHostid(supplierno);
        messageSms.setMessage(msg.length > 0 ? msg[0] : "");
        messageSms.setTime(time);
        messageSms.save();
    }

    /**
     * Only text beginning with "{" is handled; anything else is dropped without a log. Invalid
     * JSON, or a missing "message" or "hostid", leaves message empty. Then msg is [""] and the raw
     * payload goes to the listener.
     */
    private void Data_Parsing(String data) {
        if (data.indexOf("{") == 0) {
            String message = "";
            String supplierno = "";

            try {
                JSONObject json = new JSONObject(data);
                String jsonMessage = json.getString("message");
                supplierno = json.getString("hostid");
                // message 只在两个字段都解析成功后才赋值
                message = jsonMessage;
            } catch (JSONException e) {
                supplierno = "";
            }

            String[] msg = message.split(",");
            // ARMSMS layout: field 1 is the marker, field 3 is unicode-escaped text and the
            // optional field 4 is a time. Fields after field 4 are ignored.
            if (msg.length > 1 && msg[1].equals("ARMSMS")) {
                if (msg.length < 4) {
                    Log.d("TEXTTEXT", "ARMSMS message incomplete");
                    return;
                }
                // Example: "a,ARMSMS,b,<escaped>" has four fields and gives "text, ", whose blank
                // time savemessage replaces with now. A fifth field "12:00" gives "text,12:00". A
                // comma inside the decoded text would cut the stored and shown message at that
                // comma.
                if (msg.length < 5) {
                    SMS_message = CommonTools.unicodetostr(msg[3]) + ", ";
                } else {
                    SMS_message = CommonTools.unicodetostr(msg[3]) + "," + msg[4];
                }
                Notification(SMS_message, supplierno);
            } else {
                if (pushclass != null) {
                    // obj carries the whole raw JSON, not just its message field; 9 matches the
                    // only code handler_ acts on.
                    Message msgs = Message.obtain();
                    msgs.what = 9;
                    msgs.obj = data;
                    handler_.sendMessage(msgs);
                } else {
                    Log.d("TEXTTEXT", "push class = null");
                }
            }
        }
    }

    /**
     * The save runs on its own thread and is not awaited, so the tone, notification and vibration
     * that follow on this thread do not wait for it.
     */
    private void Notification(String data, String hostid) {
        new Thread() {
            @Override
            public void run() {
                savemessage(data, hostid);
            }
        }.start();

        String mc = CommonTools.getData(mcontext, "mc");
        // lings is static. A "0" setting, or no setting with no player yet, releases the old player
        // and creates the normal tone. "1" does the same with its tone. With no setting the
        // existing player is reused.
        if (mc.contains("0") || (mc.equals("") && lings == null)) {
            if (lings != null) {
                lings.release();
            }
            // MediaPlayer.create returns null when it fails, which leaves lings null so the start
            // check below skips playback.
            lings = MediaPlayer.create(mcontext, R.raw.normalls);
        } else if (mc.contains("1")) {
            if (lings != null) {
                lings.release();
            }
            lings = MediaPlayer.create(mcontext, R.raw.jdls);
        }
        // A reused player that is still playing is not started again.
        if (lings != null && !lings.isPlaying()) {
            lings.start();
        }
        // Notification channels exist only from API 26. Creating "chat" again on each message is
        // allowed and does not reset settings the user changed. Both builders post to this same
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("chat",
                    "聊天消息", NotificationManager.IMPORTANCE_MAX);
            NotificationManager notificationManager = (NotificationManager) mcontext.getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
                // isneutral chooses only the icon. The title is always "Message" and the text is
                // the part of data before its first comma.
                if (!AppApplication.isneutral) {
                    sendSubscribeMsg("Message", data.split(",")[0], notificationManager, R.drawable.ekonghead_ico);
                } else {
                    sendSubscribeMsg("Message", data.split(",")[0], notificationManager, R.drawable.ehostn_app_ui);
                }
            }
        } else {
            if (!AppApplication.isneutral) {
                sendSubscribeMsg("Message", data.split(",")[0], R.drawable.ekonghead_ico);
            } else {
                sendSubscribeMsg("Message", data.split(",")[0], R.drawable.ehostn_app_ui);
            }
        }

        // The same pattern is used for every ARMSMS alert, and false is passed for its last
        // argument.
        long[] pattern = {100, 1000, 100, 1000};
        CommonTools.Vibrate(mcontext, pattern, false);
    }

    //Android版本小于8.0
    public void sendSubscribeMsg(String title, String subtitle, int icon) {
        // Used below API 26. Request code 0 with FLAG_UPDATE_CURRENT means every notification
        // shares one PendingIntent that opens show_sms, updated on each post.
        Intent intent = new Intent(mcontext, show_sms.class);
        PendingIntent pt = PendingIntent.getActivity(mcontext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification notification = new NotificationCompat.Builder(mcontext, "chat")
                .setContentTitle(title)
                .setContentText(subtitle)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setContentIntent(pt)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();

        // Assigning replaces the flag set built above with auto-cancel alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // pushcount is the notification id and grows after each post, so each message appears as a
        // new notification instead of replacing the previous one.
        notificationManager.notify(AppApplication.pushcount, notification);
        AppApplication.pushcount += 1;
    }

    //Android版本不低于8.0
    public void sendSubscribeMsg(String title, String subtitle, NotificationManager manager, int icon) {
        // Takes the manager from Notification, where the "chat" channel was just created, and
        // shares the pushcount id sequence with the other overload.
        Intent intent = new Intent(mcontext, show_sms.class);
        PendingIntent pt = PendingIntent.getActivity(mcontext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(mcontext, "chat");
        notification.setContentText(subtitle)
                .setContentTitle(title)
                .setSmallIcon(icon)
                .setWhen(System.currentTimeMillis())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pt)
                .setAutoCancel(true);
        manager.notify(AppApplication.pushcount, notification.build());
        AppApplication.pushcount += 1;
    }

    /**
     * Only a change from one non-null listener to a different one is logged. Passing the current
     * listener does nothing. Passing null clears it, so later non-ARMSMS payloads are only logged
     * as dropped.
     */
    public static void setPushInterface(Pushclass push) {
        if (EkongIntentService.pushclass != null) {
            if (EkongIntentService.pushclass != push) {
                Log.d("pushservice999", "old->" + EkongIntentService.pushclass + "--new-<" + push);
                EkongIntentService.pushclass = push;
            }
        } else {
            EkongIntentService.pushclass = push;
        }
    }

    @Override  //远程服务器请求回调数据
    public void RcvNetDataInterface(String data) {
        if (data == null) {
            return;
        }
        if (data.indexOf("{") == 0) {
            try {
                JSONObject jsb = new JSONObject(data);
                String s = jsb.getString("data");
                if (s.equals("")) {
                    return;
                }
                String data4 = CommonTools.getdatabase(s);
                String[] jyd = data4.split(";");
                if (jyd.length < 5) {
                    return;
                }
                if (jyd[0].equals("update")) {      //版本更新
                    SystemValue.service_version = jyd[2];
                    SystemValue.app_downloadurl = jyd[4]; //下载地址
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the raw JSON text of pass-through payloads that are not ARMSMS, always on the main
     * thread.
     */
    public interface Pushclass {
        void PushclassInterface(String data);
    }
}
