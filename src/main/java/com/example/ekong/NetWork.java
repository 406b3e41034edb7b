/*
 * Posts a form to a URL with OkHttp and returns the result as a single string to the
 * RcvNetDataclass listener registered through Interface. Every outcome goes through receiveHandler
 * with what 0: the response body on success, a fixed text for three kinds of network error, and
 * otherwise an empty message, which the handler turns into "NetError". Because the Handler binds
 * to the Looper of the constructing thread, the listener is called on that thread.
 */
package com.example.ekong;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class NetWork {
    public static String LogName = "NetWork--->";
    private RcvNetDataclass objclass;

    /**
     * 定义接口
     */
    public interface RcvNetDataclass {
        //定义需要监听的方法
        void RcvNetDataInterface(String msg);
    }



    /**
     * 实现接口
     */
    public void Interface(RcvNetDataclass objclass){
        this.objclass = objclass;
    }


    /**
     * The listener gets raw text only, so it can tell a body from an error text only by its
     * content; nothing is delivered while no listener is registered.
     */
    private Handler receiveHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 0){
                if (msg.obj != null){
                   if (objclass != null){
                       objclass.RcvNetDataInterface(msg.obj.toString());
                   }
                }else{
                    if (objclass != null){
                        // Empty messages carry a null obj, so unlisted IOExceptions, unreadable
                        // bodies and non-2xx replies all end here; for example, a 500 response
                        // yields "NetError".
                        objclass.RcvNetDataInterface("NetError");
                    }
                }
            }
            return true;
        }});

    public void post(String url, Map<String, String> map){

        FormBody.Builder builder = new FormBody.Builder();
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        //创建OkHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20,TimeUnit.SECONDS).build();
        FormBody formBody = builder.add("contentType", "application/x-www-form-urlencoded").build();
        final Request request = new Request.Builder().url(url).post(formBody).build();
        //创建Call对象
        Call call = okHttpClient.newCall(request);
// 发送异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 向主线程发送网络错误的信息,执行函数RcvNetDataInterface()
                if (e instanceof SocketTimeoutException){
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = "操作失败";
                    receiveHandler.sendMessage(msg);
                }
                else if (e instanceof ConnectTimeoutException){
                    Log.d("network-error","ConnectTimeoutException"+e.getMessage());
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = "连接超时";
                    receiveHandler.sendMessage(msg);
                }
                else if (e instanceof ConnectException){
                    Log.d("network-error","ConnectException"+e.getMessage());
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = "请检查网络设置";
                    receiveHandler.sendMessage(msg);
                }
                else {
                    // Unlisted IOException types send no text, so the handler reports "NetError"
                    // instead.
                    receiveHandler.sendEmptyMessage(0);
                }

            }

            @Override
            public void onResponse(Call call, Response response) {
// 回调的方法执行在子线程。
                if (response != null && response.isSuccessful() && response.body() != null){
                    try {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = response.body().string();
                        receiveHandler.sendMessage(msg);

                    } catch (IOException e) {
                        e.printStackTrace();
                        receiveHandler.sendEmptyMessage(0);
                    }
                } else {
                    // On a failed reply only the body is closed, which frees the connection before
                    // the error is reported.
                    if (response != null && response.body() != null){
                        response.body().close();
                    }
                    receiveHandler.sendEmptyMessage(0);
                }
            }
        });
    }



}
