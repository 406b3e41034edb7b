/*
 * Sends a login form by HTTP POST and reports the outcome to an OnLoginListener. gotoLogin copies
 * every map entry into a form body, adds a contentType form field, and queues the request without
 * blocking the caller. The response callback parses a JSON body with code, msg and data fields,
 * and splits data on commas into a LoginUser when code is "0". Every failure goes to loginFailed
 * with a short message. Both listener methods run on OkHttp's background thread, so a caller
 * updating views must switch to the main thread itself.
 */
package model;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModle {
    public  void gotoLogin(Map<String,String> s, String serverIp, final OnLoginListener listener){

        FormBody.Builder builder= new FormBody.Builder();
        for (String key: s.keySet()) {
            builder.add(key,s.get(key));
        }
        // A new client is built on every call, so these timeouts apply only to this one request.
        OkHttpClient  mOkHttpClient=new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        // contentType travels as an ordinary form field next to the caller's entries, not as an
        // HTTP header.
        FormBody formBody =  builder
                .add("contentType","application/x-www-form-urlencoded")
                .build();
        final Request request = new Request.Builder()
                .url(serverIp )
                .post(formBody)
                .build();
        // enqueue returns at once; the result arrives later through onFailure or onResponse.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
               listener.loginFailed("网络异常");
            }

            @Override
            public void onResponse(Call call,Response response) {
                if (response!= null&&response.isSuccessful()&& response.body()!=null) {
                    try {
                        String strRestult = response.body().string();
                        String str_code = "";
                        String str_msg_0 = "";
                        String str_data;

                        // Only a body whose first character is "{" is parsed. Any other body
                        // fails as an unknown error.
                        if (strRestult.indexOf("{") == 0) {// 初步判断是否是 JSON
                            try {// 尝试转换成 JSONObject 对象
                                JSONObject jsonResult = new JSONObject(strRestult);
                                // A missing key makes getString throw, which lands in the catch
                                // below and turns the reply into the unknown-error failure.
                                str_code = jsonResult.getString("code");
                                str_msg_0 = jsonResult.getString("msg");
                                str_data = jsonResult.getString("data");
                            } catch (JSONException ex) {
                                str_code = "";
                                str_msg_0 = "未知错误";
                                str_data = "";
                            }

                            // An empty data string fails with the server's msg even when code is
                            // "0". After a parse error, code is "" and the message is the
                            // unknown-error text.
                            if (str_code.equals("0") && ! str_data.equals("")) {
                                Log.d("--=--=",str_data);
                                String str_data_dc[];
                                str_data_dc = str_data.split(",");
                                LoginUser loginUser = new LoginUser();
                                // For "LOGIN,H1,ON" the user gets type LOGIN, hostid H1 and status
                                // ON. The Gson result is only logged.
                                if (str_data_dc[0].equals("LOGIN")) {
                                    Gson gson = new Gson();
                                    Customdata customdata = gson.fromJson(strRestult, Customdata.class);
                                    Log.d("customdata", customdata.getCode() + "--" + customdata.getData());
                                    loginUser.setType(str_data_dc[0]);
                                    loginUser.setHostid(str_data_dc[1]);
                                    loginUser.setStatus(str_data_dc[2]);
                                }
                                // "GETINFOR,x,ERROR" reports the wrong-password message.
                                // "GETINFOR,x,H1,u1" sets hostid H1 and username u1, skipping the
                                // second field.
                                if (str_data_dc[0].equals("GETINFOR")) {
                                    if (str_data_dc[2].equals("ERROR")) {
                                       listener.loginFailed("密码错误");
                                        return;
                                    } else {
                                        loginUser.setType(str_data_dc[0]);
                                        loginUser.setHostid(str_data_dc[2]);
                                        loginUser.setUsername(str_data_dc[3]);

                                    }
                                }
                                // Any other first field still reaches loginSuccess, with a
                                // LoginUser that has no fields set.
                                listener.loginSuccess(loginUser);
                            } else {
                                listener.loginFailed(str_msg_0);
                            }

                        } else {
                            listener.loginFailed("未知错误");
                        }


                    } catch (IOException e) {
                        // Reading the body can throw here; it is reported the same way as a
                        // connection failure.
                        e.printStackTrace();
                        listener.loginFailed("网络异常");
                    }


                } else {
                    // A non-successful response is closed before reporting so its connection is
                    // released.
                    if (response != null) {
                        response.close();
                    }
                    listener.loginFailed("网络异常");
                }
            }
        });

    }




    /**
     * Caller-supplied receiver for the login result, called from OkHttp's background thread.
     */
    public interface OnLoginListener {
        void loginSuccess(LoginUser loginUser);
        void loginFailed(String msg);

    }


}
