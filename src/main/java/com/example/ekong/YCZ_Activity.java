/*
 * Shows and switches one relay of the host whose id arrives in the "hostid" intent extra. onCreate
 * reads the relay state once through readstade, and each tap on the switch button posts a CONTROL
 * request for the opposite of the state on screen. Both requests answer through
 * RcvNetDataInterface, which NetWork calls because this activity registers itself with Interface.
 * is_open holds the state on screen and want_open the state last asked for, and the reply handler
 * sets the label, the button image and is_open from them.
 */
package com.example.ekong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import dialogfolder.ShowDialogOne;

import org.json.JSONException;
import org.json.JSONObject;

//define YCZ activity
public class YCZ_Activity extends AppCompatActivity implements NetWork.RcvNetDataclass {


    // Parameter definition
    //=========================================================
    private String Hostid = "";
    Button kaiguan;
    TextView textview;
    NetWork netWork;
    /**
     * Holds only the drawable from the latest state change; onDestroy recycles the bitmap of this
     * one.
     */
    private BitmapDrawable backgroundbitmap;
    /**
     * State on screen, false until a READ or CONTROL reply sets it, so a tap before the first
     * reply sends the on command.
     */
    private boolean is_open = false;
    /**
     * State asked for by the latest tap, applied to the screen when the CONTROL reply reports OK.
     */
    private boolean want_open = false;


    //Instantiate activity
    //=========================================================
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Clear the full screen flag
        //=========================================================
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ycz);


        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent, and that value is passed on to
        // CommonTools.Encode in every request.
        Hostid = intent.getStringExtra("hostid");
        // Registered before readstade posts, so the READ reply already has a receiver.
        netWork = new NetWork();
        netWork.Interface(this);

        textview = (TextView) findViewById(R.id.ycz_textview);
        Button back = (Button) findViewById(R.id.ycz_back);
        kaiguan = (Button) findViewById(R.id.ycz_button);


        // Fetches the current state so the label and button match the relay before the first tap.
        readstade();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YCZ_Activity.this.finish();  // back
            }
        });

        //Task: Click to switch the relay
        //=================================================================
        kaiguan.setOnClickListener(new View.OnClickListener() {		//Click to switch the relay on or off
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // The target is stored before sending. Example: is_open false gives want_open true
                // and the else branch, which sends 1 as the last field.
                want_open = !is_open;
                if (is_open) {
                    // Relay shown on, so 0 is sent as the last field to switch it off.
                    netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, Hostid,
                            CommonTools.data("CONTROL", "SYS_RELAY", "1", "0"),
                            SystemValue.GetType, SystemValue.NORMOLTIMEOUT, YCZ_Activity.this)); //Send data
                } else {
                    netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, Hostid,
                            CommonTools.data("CONTROL", "SYS_RELAY", "1", "1"),
                            SystemValue.GetType, SystemValue.NORMOLTIMEOUT, YCZ_Activity.this)); //Send data
                }
            }
        });

    }


    //=================================================================
    // @Description  Read the status of the relay
    //=================================================================
    private void readstade() {
        // READ request for relay 1; the reply data has the form READ,SYS_RELAY,1,state with 1 for
        // on and 0 for off.
        netWork.post(SystemValue.MainURL, CommonTools.Encode(SystemValue.channelId, Hostid,
                CommonTools.data("READ", "SYS_RELAY", "1"),
                SystemValue.GetType, SystemValue.NORMOLTIMEOUT, YCZ_Activity.this)); //Send data
    }

    //=================================================================
    // @Description Control the relay or read the relay status callback
    //********************************************
    // @param jsondata
    //    { "code": "0", "msg": "ok","data": "CONTROL,SYS_RELAY,1,OK"}
    //    { "code": "0", "msg": "ok","data": "READ,SYS_RELAY,1,0"}
    //=================================================================
    @Override
    @SuppressLint("SetTextI18n")
    public void RcvNetDataInterface(String jsondata) {

        String code = "";
        String msg = "";
        String data = "";
        // Only a reply that starts with '{' is parsed as JSON; any other reply is shown raw in the
        // dialog at the end.
        if (jsondata.indexOf("{") == 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsondata);
                code = jsonObject.getString("code");
                msg = jsonObject.getString("msg");
                data = jsonObject.getString("data");

            } catch (JSONException e) {
                // A parse failure leaves code empty, so the error dialog below shows this fixed
                // message.
                msg = "未知错误";
                code = "";
            }
            if (code.equals("0")) {
                // Example: data READ,SYS_RELAY,1,0 splits into READ, SYS_RELAY, 1 and 0; index 3
                // holds either the state or the OK/ERROR result.
                String[] a = data.split(",");
                if (a[0].equals("CONTROL")) {
                    if (a[1].equals("SYS_RELAY")) {
                        // The CONTROL reply carries only OK, not the new state, so the shown state
                        // is set locally to the state last asked for.
                        if (a[3].equals("OK")) {
                            if (!want_open) {
                                textview.setText(this.getResources().getString(R.string.Powerisoff));
                                backgroundbitmap = CommonTools.setbackground(this, R.drawable.ycz_off, 1);
                                kaiguan.setBackground(backgroundbitmap);
                                is_open = false;
                            } else {
                                textview.setText(this.getResources().getString(R.string.Powerison));
                                backgroundbitmap = CommonTools.setbackground(this, R.drawable.ycz_on, 1);
                                kaiguan.setBackground(backgroundbitmap);
                                is_open = true;
                            }
                        } else if (a[3].equals("ERROR")) {
                            // On ERROR, is_open and the screen keep the previous state.
                            CommonTools.Show_Toast(this.getResources().getString(R.string.encrypt_password_open_fail), this);
                        }
                    }
                } else if (a[0].equals("READ")) {
                    if (a[1].equals("SYS_RELAY")) {
                        // Only relay 1 is handled; a fourth field other than 1 or 0 leaves the
                        // screen unchanged.
                        if (a[2].equals("1")) {
                            if (a[3].equals("1")) {
                                is_open = true;
                                backgroundbitmap = CommonTools.setbackground(this, R.drawable.ycz_on, 1);
                                kaiguan.setBackground(backgroundbitmap);
                                textview.setText(this.getResources().getString(R.string.Powerison));

                            } else if (a[3].equals("0")) {
                                is_open = false;
                                backgroundbitmap = CommonTools.setbackground(this, R.drawable.ycz_off, 1);
                                kaiguan.setBackground(backgroundbitmap);
                                textview.setText(this.getResources().getString(R.string.Powerisoff));
                            }
                        }
                    }
                }
            } else {
                // Any nonzero code, including the empty code left by a parse failure, shows msg;
                // setCancelable(false) stops the back key and outside taps from closing the
                // dialog.
                ShowDialogOne dialog = new ShowDialogOne(this, msg, this.getResources().getString(R.string.Reminder));
                dialog.setCancelable(false);
                dialog.show();
            }
        } else {
            ShowDialogOne dialog = new ShowDialogOne(this, jsondata, this.getResources().getString(R.string.Reminder));
            dialog.setCancelable(false);
            dialog.show();
        }

    }


    //=================================================================
    // @Description  Destroy
    //=================================================================
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is cleared so the drawable no longer refers to the button, then its bitmap
        // is recycled unless that has already happened.
        if (backgroundbitmap != null) {
            backgroundbitmap.setCallback(null);
            Bitmap bitmap = backgroundbitmap.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Only a request; the runtime may ignore it.
        System.gc(); // Prompt gc
    }
}
