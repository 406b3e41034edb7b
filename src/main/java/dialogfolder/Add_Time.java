/*
 * A dialog where the user names a timer, sets an hour and minute with step buttons and picks
 * weekdays with seven toggle buttons, then hands the result to whichever listener the caller
 * registered. The second constructor switches it into edit mode: Init pre-fills the name, time and
 * weekday toggles from the first SingleTimer in the list, decoding its week value through
 * binaryToDecimal. The seven status fields are shared by the toggle handlers, the edit-mode
 * loader, getdate and getweek. On confirm, a TimeInterface gets a comma-joined string with the
 * weekdays as ascending digits, and a SingleTimeListener gets an eight-digit weekday bitmask;
 * either, both or neither may be set.
 */
package dialogfolder;

import MyDataBase.SingleTimer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ekong.CommonTools;

import ekong.fest.ekong.R;

import java.util.List;

/**
 * Add_Time:定时器设置
 **/

public class Add_Time extends Dialog {
    private Context context;
    private TextView show_hour, show_min;
    private EditText ETname;
    private Button one, two, three, four, five, six, seven;
    /**
     * One flag per weekday button (status1 for button one through status7 for button seven), each
     * 0 or 1; 1 means selected and shown in lightBlue.
     */
    private int status1 = 0, status2 = 0, status3 = 0, status4 = 0, status5 = 0, status6 = 0, status7 = 0;
    /**
     * Current hour and minute, kept in 0–23 and 0–59 by the step buttons; edit mode overwrites
     * them with the stored values without a range check.
     */
    private int timeh = 14, timem = 14;
    /**
     * Only passed through unchanged to TimeInterface.doConfirm; this class never reads them
     * otherwise.
     */
    private String type, hostid, maxid;

    private TimeInterface clickListenerInterface;
    private SingleTimeListener singleTimeListener;

    public interface TimeInterface {
        /**
         * timename is the full record "name,days,HH,MM,00" built in the confirm handler, not just
         * the name.
         */
        void doConfirm(String timename, String type, String hostid, String maxid);
    }

    public interface SingleTimeListener {
        /**
         * status is the eight-character weekday mask from getweek and date is "HH,MM,00".
         */
        void doConfirm(String timename, String status, String date);
    }

    private String time = "";
    private String message;
    /**
     * Null means a new timer is being created; non-null means edit mode, and only element 0 is
     * read.
     */
    private List<SingleTimer> singleTimer_ = null;

    public Add_Time(Context context, String type, String hostid, String maxid) {
        super(context);
        this.context = context;
        this.type = type;
        this.hostid = hostid;
        this.maxid = maxid;
    }

    /**
     * Edit-mode constructor; the list must hold at least one element, or Init throws when it reads
     * element 0.
     */
    public Add_Time(Context context, List<SingleTimer> singleTimers) {
        super(context);
        this.context = context;
        this.singleTimer_ = singleTimers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before Init, because Init calls setContentView and a window feature can no
        // longer be requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Init();
    }


    private void Init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.add_timer, null);
        setContentView(view);
        show_hour = (TextView) view.findViewById(R.id.time_hour);
        show_min = (TextView) view.findViewById(R.id.time_min);
        ImageButton hour_add = (ImageButton) view.findViewById(R.id.hour_add);
        ImageButton min_add = (ImageButton) view.findViewById(R.id.min_add);
        ImageButton hour_jj = (ImageButton) view.findViewById(R.id.hour_jj);
        ImageButton min_jj = (ImageButton) view.findViewById(R.id.min_jj);
        ETname = (EditText) view.findViewById(R.id.timer_ETname);
        TextView timer_exit = (TextView) view.findViewById(R.id.timer_exit);
        TextView timer_sure = (TextView) view.findViewById(R.id.timer_sure);
        one = (Button) view.findViewById(R.id.oneone);
        two = (Button) view.findViewById(R.id.twotwo);
        three = (Button) view.findViewById(R.id.threethreetimer);
        four = (Button) view.findViewById(R.id.fourfour);
        five = (Button) view.findViewById(R.id.fivefive);
        six = (Button) view.findViewById(R.id.sixsix);
        seven = (Button) view.findViewById(R.id.sevenseven);

        //更改全屏Dialog方案
        Window dialogWindow = this.getWindow();
        // Sizes the dialog to 80% of the screen width with a transparent background; clearing
        // FLAG_ALT_FOCUSABLE_IM lets the soft keyboard work with the name field.
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的布局的属性值
            DisplayMetrics dm = context.getResources().getDisplayMetrics();  //获取屏幕分辨率的实例
            params.width = (int) (dm.widthPixels * 0.8); //宽度为屏幕的80%
            dialogWindow.setAttributes(params);
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }


        //编辑时revise
        if(singleTimer_ != null){
            ETname.setText(CommonTools.unicodetostr(singleTimer_.get(0).getName()));
            show_hour.setText(singleTimer_.get(0).getHour());
            // The stored hour and minute must parse as integers, or Integer.valueOf throws
            // NumberFormatException.
            timeh = Integer.valueOf(singleTimer_.get(0).getHour());
            show_min.setText(singleTimer_.get(0).getMin());
            timem = Integer.valueOf(singleTimer_.get(0).getMin());
            // Turns the stored week number into an eight-character binary string, in the same
            // layout getweek produces. Example: 65 gives "01000001", so index 1 selects button
            // seven and index 7 selects button one.
            String  week = binaryToDecimal(Integer.valueOf(singleTimer_.get(0).getWeek()));

            // Index 0 is never examined, and indexes 1 to 7 map in reverse to buttons seven down
            // to one, mirroring the order getweek writes them.
            for(int i =0;i < week.length();i++){
                if(i == 1){
                    if(week.charAt(i) == '1'){
                        status7 = 1;
                        seven.setTextColor(context.getResources().getColor(R.color.lightBlue));
                    }
                }else if(i == 2){
                    if(week.charAt(i) == '1'){
                        status6 = 1;
                        six.setTextColor(context.getResources().getColor(R.color.lightBlue));
                    }
                }else if(i == 3){
                    if(week.charAt(i) == '1'){
                        status5 = 1;
                        five.setTextColor(context.getResources().getColor(R.color.lightBlue));
                    }
                }else if(i == 4){
                    if(week.charAt(i) == '1'){
                        status4 = 1;
                        four.setTextColor(context.getResources().getColor(R.color.lightBlue));
                    }
                }else if(i == 5){
                    if(week.charAt(i) == '1'){
                        status3 = 1;
                        three.setTextColor(context.getResources().getColor(R.color.lightBlue));
                    }
                }else if(i == 6){
                    if(week.charAt(i) == '1'){
                        status2 = 1;
                        two.setTextColor(context.getResources().getColor(R.color.lightBlue));
                    }
                }else if(i == 7){
                    if(week.charAt(i) == '1'){
                        status1 = 1;
                        one.setTextColor(context.getResources().getColor(R.color.lightBlue));
                    }
                }
            }
        }

        // At the limit the counter is clamped back and the label left unchanged, so pressing at 23
        // shows the toast and the hour stays 23; the same pattern holds for the other three step
        // buttons.
        hour_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeh++;
                if (timeh > 23) {
                    Toast.makeText(context, context.getResources().getString(R.string.Notaddtimer), Toast.LENGTH_SHORT).show();
                    timeh = 23;
                } else {
                    show_hour.setText(String.valueOf(timeh));
                }
            }
        });
        min_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timem++;
                if (timem > 59) {
                    Toast.makeText(context, context.getResources().getString(R.string.Notaddtimer), Toast.LENGTH_SHORT).show();
                    timem = 59;
                } else {
                    show_min.setText(String.valueOf(timem));
                }
            }
        });
        hour_jj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeh--;
                if (timeh < 0) {
                    Toast.makeText(context, context.getResources().getString(R.string.NotReductiontimer), Toast.LENGTH_SHORT).show();
                    timeh = 0;
                } else
                    show_hour.setText(String.valueOf(timeh));
            }
        });
        min_jj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timem--;
                if (timem < 0) {
                    Toast.makeText(context, context.getResources().getString(R.string.NotReductiontimer), Toast.LENGTH_SHORT).show();
                    timem = 0;
                } else
                    show_min.setText(String.valueOf(timem));
            }
        });
        timer_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirm is rejected with a toast when the name is empty or no weekday is
                // selected; neither listener is called.
                if (ETname.getText().toString().equals("")) {
                    CommonTools.Show_Toast(context.getResources().getString(R.string.Pleasecompleteinformation), context);
                    return;
                } else if (status1 == 0 && status2 == 0 && status3 == 0 && status4 == 0 && status5 == 0 && status6 == 0 && status7 == 0) {
                    CommonTools.Show_Toast(context.getResources().getString(R.string.Pleasecompleteinformation), context);
                    return;
                }
                // Built from the label text rather than timeh/timem, zero-padding single digits.
                // Example: labels "9" and "5" give "09,05", and "14" and "30" give "14,30".
                if (show_hour.getText().toString().length() == 1 && show_min.getText().toString().length() == 1)
                    time = "0" + show_hour.getText().toString() + ",0" + show_min.getText().toString();
                else if (show_hour.getText().toString().length() == 1)
                    time = "0" + show_hour.getText().toString() + "," + show_min.getText().toString();
                else if (show_min.getText().toString().length() == 1)
                    time = show_hour.getText().toString() + ",0" + show_min.getText().toString();
                else if (show_hour.getText().toString().length() != 1 && show_min.getText().toString().length() != 1)
                    time = show_hour.getText().toString() + "," + show_min.getText().toString();
                if (clickListenerInterface != null) {
                    //将日期和时间合并为一个string
                    message = CommonTools.strtounicode(ETname.getText().toString()) + "," + getdate() + "," + time + ",00";
                    clickListenerInterface.doConfirm(message, type, hostid, maxid);
                }

                // When both listeners are set, this runs after getdate, which leaves the day flags
                // as they were.
                if(singleTimeListener != null){
                    // Receives the same encoded name and time as the other listener, but the
                    // weekdays come as the getweek bitmask instead of a digit list.
                    singleTimeListener.doConfirm(CommonTools.strtounicode(ETname.getText().toString()),getweek(),time+",00");
                }
            }
        });
        timer_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without calling either listener.
                Add_Time.this.dismiss();
            }
        });

        // Each of the seven handlers flips its own status between 0 and 1 and recolours its
        // button, so the flag and the colour always change together.
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status1) {
                    case 0:
                        one.setTextColor(context.getResources().getColor(R.color.lightBlue));
                        status1 = 1;
                        break;
                    case 1:
                        one.setTextColor(context.getResources().getColor(R.color.grey));
                        status1 = 0;
                        break;
                }
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status2) {
                    case 0:
                        two.setTextColor(context.getResources().getColor(R.color.lightBlue));
                        status2 = 1;
                        break;
                    case 1:
                        two.setTextColor(context.getResources().getColor(R.color.grey));
                        status2 = 0;
                        break;
                }
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status3) {
                    case 0:
                        three.setTextColor(context.getResources().getColor(R.color.lightBlue));
                        status3 = 1;
                        break;
                    case 1:
                        three.setTextColor(context.getResources().getColor(R.color.grey));
                        status3 = 0;
                        break;
                }
            }
        });
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status4) {
                    case 0:
                        four.setTextColor(context.getResources().getColor(R.color.lightBlue));
                        status4 = 1;
                        break;
                    case 1:
                        four.setTextColor(context.getResources().getColor(R.color.grey));
                        status4 = 0;
                        break;
                }
            }
        });
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status5) {
                    case 0:
                        five.setTextColor(context.getResources().getColor(R.color.lightBlue));
                        status5 = 1;
                        break;
                    case 1:
                        five.setTextColor(context.getResources().getColor(R.color.grey));
                        status5 = 0;
                        break;
                }
            }
        });
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status6) {
                    case 0:
                        six.setTextColor(context.getResources().getColor(R.color.lightBlue));
                        status6 = 1;
                        break;
                    case 1:
                        six.setTextColor(context.getResources().getColor(R.color.grey));
                        status6 = 0;
                        break;
                }
            }
        });
        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status7) {
                    case 0:
                        seven.setTextColor(context.getResources().getColor(R.color.lightBlue));
                        status7 = 1;
                        break;
                    case 1:
                        seven.setTextColor(context.getResources().getColor(R.color.grey));
                        status7 = 0;
                        break;
                }
            }
        });
    }

    //converts the number to a binary string padded to eight digits
    public String binaryToDecimal(int num) {
        // Builds the binary digits by repeated division by two, prepending each remainder; the
        // final quotient supplies the leading digit. Example: 5 gives remainders 1 then 0,
        // quotient 1, so "101".
        String str = "";
        String res = "";
        do {
            int d = num % 2;
            num /= 2;
            str = d + str;
        } while (num >= 2);
        // For 0 or 1 the loop runs once and this adds a leading 0, so 1 gives "01"; the padding
        // below hides the extra digit.
        res = num % 2 + str;

        if(res.length() == 8){
            return res;
        }else{
            final StringBuilder sb = new StringBuilder();
            // Left-pads with zeros to eight characters; a result that is already longer than eight
            // comes back unpadded.
            for (int i = 0; i < (8 -  res.length()); i++) {
                sb.append("0");
            }
            sb.append(res);
            return sb.toString();
        }
    }

    /**
     * Registers the receiver of the full comma-joined record; call before the dialog is confirmed.
     */
    public void setClicklistener(TimeInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
    /**
     * Registers the receiver of the name, weekday mask and time; call before the dialog is
     * confirmed.
     */
    public void setTimerlistener(SingleTimeListener singleTimeListener) {
        this.singleTimeListener = singleTimeListener;
    }

    //selected weekdays as digits, keeps the selection
    private String getdate() {
        String date = "";
        int s1 = status1, s2 = status2, s3 = status3, s4 = status4, s5 = status5, s6 = status6, s7 = status7;
        // Each pass appends the digit of the lowest still-set flag and clears it, so the digits
        // come out in ascending order, one per selected day. Example: flags 3 and 1 set give "13";
        // passes with nothing left add nothing.
        for (int i = 0; i < 7; i++) {
            if (status1 == 1) {
                date = date + "1";
                status1 = 0;
            } else if (status2 == 1) {
                date = date + "2";
                status2 = 0;
            } else if (status3 == 1) {
                date = date + "3";
                status3 = 0;
            } else if (status4 == 1) {
                date = date + "4";
                status4 = 0;
            } else if (status5 == 1) {
                date = date + "5";
                status5 = 0;
            } else if (status6 == 1) {
                date = date + "6";
                status6 = 0;
            } else if (status7 == 1) {
                date = date + "7";
                status7 = 0;
            }
        }

        // Every flag is restored, so it still matches its button colour.
        status1 = s1;
        status2 = s2;
        status3 = s3;
        status4 = s4;
        status5 = s5;
        status6 = s6;
        status7 = s7;
        return date;
    }
    private String getweek(){
        // Writes one digit per day from status7 down to status1; 1 marks a selected day.
        StringBuilder date = new StringBuilder();
        if(status7 == 1){
            date.append("1");
        }else {
            date.append("0");
        }
        if(status6 == 1){
            date.append("1");
        }else {
            date.append("0");
        }
        if(status5 == 1){
            date.append("1");
        }else {
            date.append("0");
        }
        if(status4 == 1){
            date.append("1");
        }else {
            date.append("0");
        }
        if(status3 == 1){
            date.append("1");
        }else {
            date.append("0");
        }
        if(status2 == 1){
            date.append("1");
        }else {
            date.append("0");
        }
        if(status1 == 1){
            date.append("1");
        }else {
            date.append("0");
        }

        // Exactly seven digits are appended, so the padding branch is the one taken: it prefixes a
        // single "0" to make eight characters and leaves the flags unchanged. Example: only
        // buttons seven and one selected give "01000001".
        if(date.length() == 8){
            status1 = 0;
            status2 = 0;
            status3 = 0;
            status4 = 0;
            status5 = 0;
            status6 = 0;
            status7 = 0;
            return date.toString();
        }else{
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < (8 -  date.length()); i++) {
                sb.append("0");
            }
            sb.append(date);
            return sb.toString();
        }
    }
}
