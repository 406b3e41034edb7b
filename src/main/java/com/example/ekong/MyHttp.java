/*
 * Sends a form-encoded POST with OkHttp and hands the outcome to one of two listener interfaces
 * through a Handler. post stores the context, URL and parameter map in fields and enqueues the
 * call. OkHttp's callback thread then posts a Message whose what code picks the path: 0 for a
 * general reply, 1 for any failure, and 2 for replies requested from a SingleDevice or SingleInfo
 * activity. handleMessage parses JSON bodies and calls Httpclass (set by Interface) for codes 0
 * and 1, and HttpPost (set by setOnResponse) for code 2 and as the fallback for 1. If no matching
 * listener is registered when the reply arrives, nothing is delivered.
 */
package com.example.ekong;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import controller.SingleDevice;
import controller.SingleInfo;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHttp {
    private String URL;
    /**
     * URL, map and _context hold the arguments of the latest post call, and the handler reads them
     * when a reply arrives, so a second post issued before the first reply changes what the
     * failure callbacks report.
     */
    private Map<String, String> map = new HashMap<>();
    private Context _context;
    private Httpclass objclass;
    private HttpPost httpPost;


    /**
     * Built without a Looper argument, the Handler binds to the Looper of the thread that
     * constructs MyHttp, so every listener callback runs on that thread and not on OkHttp's worker
     * thread.
     */
    private Handler receiveHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                String context = "";
                String code = "";
                String data = "";
                if (msg.obj != null && objclass!= null){
                    // Only bodies that start with "{" are parsed. Any other body reaches the
                    // exception callback as an unknown error.
                    if (msg.obj.toString().indexOf("{") == 0) {
                        try {
                            JSONObject res = new JSONObject(msg.obj.toString());
                            // getString throws when a key is missing, so a body lacking code, msg
                            // or data falls into the catch; a numeric value such as 0 is coerced
                            // to the text "0".
                            code = res.getString("code");
                            context = res.getString("msg");
                            data = res.getString("data");
                        } catch (JSONException e) {
                            context = "未知错误";
                            code = "";
                        }
                        // Success needs code "0" and non-empty data:
                        // {"code":"0","msg":"ok","data":"[1]"} calls
                        // RcvNetDataOnResponse("0","ok","[1]"), while the same body with "data":""
                        // goes to the exception callback with "ok".
                        if(code.equals("0") && !data.equals("")){
                            objclass.RcvNetDataOnResponse(code,context,data);
                        }else{
                            objclass.RcvNetDataOnResponseException(context);
                        }
                    } else {
                        objclass.RcvNetDataOnResponseException("未知错误");
                    }
                }
            }
            if (msg.what == 1) {
                if (objclass != null){
                    // Httpclass takes precedence here; it receives the failure text together with
                    // the URL and map of the latest post.
                    objclass.RcvNetDataOnFailure(msg.obj.toString(), URL,map);
                } else if (httpPost != null) {
                    // HttpPost has no failure callback; the failed command comes back as an exception.
                    httpPost.RcvNetDataOnResponseException(msg.obj.toString(), map.get("params"));
                }
            }

            // 单台设备数据接收处理
            if (msg.what == 2 && null != msg.obj && null != httpPost) {
                if (msg.obj.toString().indexOf("{") == 0) {
                    String context = "";
                    String code = "";
                    String data = "";
                    String cmd = "";
                    try {
                        JSONObject res = new JSONObject(msg.obj.toString());
                        code = res.getString("code");
                        context = res.getString("msg");
                        data = res.getString("data");
                        // command is read last, so a body without it has code, msg and data
                        // already set, but the catch resets all three, and the exception callback
                        // then gets the unknown-error text and an empty cmd.
                        cmd = res.getString("command");
                    } catch (JSONException e) {
                        context = "未知错误";
                        code = "";
                        data = "";
                    }
                    // For example, {"code":"0","msg":"ok","data":"on","command":"open"} gives
                    // RcvNetDataOnResponse("0","ok","on","open"), and the same body with
                    // "code":"2" gives RcvNetDataOnResponseException("ok","open").
                    if (code.equals("0") && !data.equals("")) {
                        httpPost.RcvNetDataOnResponse(code, context, data, cmd);
                    } else {
                        httpPost.RcvNetDataOnResponseException(context, cmd);
                    }
                } else {
                    // With no JSON to read a command from, the request's "params" entry is passed
                    // as the cmd argument so the listener can tell which request this was.
                    httpPost.RcvNetDataOnResponseException("未知错误", map.get("params"));
                }
            }
            return true;
        }
    });

    /**
     * context must be an Activity, because onResponse casts it; the map's entries become form
     * fields in the map's iteration order.
     */
    public void post(Context context, String url, Map<String, String> map) {
        _context = context;
        URL = url;
        this.map = map;

        FormBody.Builder builder = new FormBody.Builder();
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        //创建OkHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
        // contentType goes into the body as an ordinary form field after the map's entries; the
        // request's media type itself comes from FormBody.
        FormBody formBody = builder.add("contentType", "application/x-www-form-urlencoded").build();
        final Request request = new Request.Builder().url(url).post(formBody).build();
        //创建Call对象
        Call call = okHttpClient.newCall(request);
// 发送异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 向主线程发送网络超时的信息,执行函数RcvNetDataOnFailure()
                if (e instanceof java.net.SocketTimeoutException) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "操作失败";
                    receiveHandler.sendMessage(msg);
                } else if (e instanceof ConnectTimeoutException) {
                    Log.d("network-error", "ConnectTimeoutException" + e.getMessage());
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "连接超时";
                    receiveHandler.sendMessage(msg);
                } else if (e instanceof ConnectException) {
                    Log.d("network-error", "ConnectException" + e.getMessage());
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "请检查网络设置";
                    receiveHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "请求超时";
                    receiveHandler.sendMessage(msg);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
// 回调的方法执行在子线程。
                if (response != null && response.isSuccessful() && response.body() != null) {
                    try {
                        // The instanceof checks send SingleDevice and SingleInfo replies to what 2
                        // so that they reach HttpPost with a command, and everything else to what
                        // 0.
                        Activity activity = (Activity) _context;
                        // 单台设备
                        if (activity instanceof SingleDevice) {
                            Message msg = new Message();
                            msg.what = 2;
                            // string() reads and closes the whole body here on the worker thread,
                            // so only the finished text crosses to the handler.
                            msg.obj = response.body().string();
                            receiveHandler.sendMessage(msg);
                        } else if (activity instanceof SingleInfo) {
                            // 单台设备--详细信息
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = response.body().string();
                            receiveHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = response.body().string();
                            receiveHandler.sendMessage(msg);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = "操作失败";
                        receiveHandler.sendMessage(msg);
                    }
                } else {
                    // A non-2xx reply, or one without a body, is closed to release the connection
                    // and reported with the same text as a socket timeout.
                    if (response != null) {
                        response.close();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "操作失败";
                    receiveHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 定义接口
     */
    public interface Httpclass {
        //定义需要监听的方法
        void RcvNetDataOnResponse(String code,String msg, String data);
        void RcvNetDataOnResponseException(String msg);
        void RcvNetDataOnFailure(String msg, String URL, Map<String, String> map);
    }
    /**
     * 定义接口
     */
    public interface HttpPost {
        /**
         * cmd is the server's "command" field, or the request's "params" entry when the body is
         * not JSON.
         */
        void RcvNetDataOnResponse(String code, String msg, String data,String cmd);

        /**
         * Also receives transport failures when no Httpclass is registered, with the failure text
         * as msg and "params" as cmd.
         */
        void RcvNetDataOnResponseException(String msg, String cmd);
    }

    /**
     * 实现接口
     */
    public void Interface(Httpclass objclass) {
        this.objclass = objclass;
    }

    public void setOnResponse(HttpPost onResponse) {
        this.httpPost = onResponse;
    }
}
