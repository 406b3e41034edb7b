/*
 * Shows a title-less dialog of choice buttons whose layout, labels and visible count depend on the
 * command string passed to the constructor. Init_page first picks one of two layouts from that
 * string, then fills in labels and reveals extra buttons for the matching command. One shared
 * click handler maps each button id to a result. Option buttons one to eight report their number
 * through back_type and leave the dialog open. The four split buttons dismiss it and report a
 * group tag with a count through response. The callback has to be set with Click_listener before
 * any option button is pressed, since the handler calls it directly.
 */
package dialogfolder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import ekong.fest.ekong.R;

public class Show_Choosetype extends Dialog {
    /**
     * Compared with equals against fixed command names, so matching is exact and case-sensitive.
     */
    private String cmd="";
    private View view;
    private Context context;
    /**
     * Stays empty unless the three-argument constructor is used; an empty title keeps the layout's
     * own title text.
     */
    private String title="";
    private choosetype listener;
    public Show_Choosetype(Context context, String cmd)
    {
        super(context);
        this.context=context;
        this.cmd=cmd;
    }

    public Show_Choosetype(Context context, String cmd,String title)
    {
        super(context);
        this.context=context;
        this.cmd=cmd;
        this.title=title;
    }

    /**
     * Registers the callback that every option button calls; the cancel button does not use it.
     */
    public void Click_listener(choosetype click)
    {
        this.listener=click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Init_page();
    }


    private void Init_page()
    {
        // 为针对不同的设备，展示不同样式
        LayoutInflater inflater=LayoutInflater.from(context);

        // Commands in this first group get the two-choice layout: sensors, single-choice devices,
        // the camera, and the single item edit/delete menus.
        if(cmd.equals("Smart_Socket")||cmd.equals("Smart_CAC")||cmd.equals("Smart_WIN")||
                cmd.equals("Smart_HEA")||cmd.equals("camera")
                ||cmd.equals("W_sensor")||
                cmd.equals("YW_sensor")||cmd.equals("YL_sensor")||cmd.equals("GZ_sensor")||
                cmd.equals("ZY_sensor")||cmd.equals("TR_sensor")||cmd.equals("PM_sensor")||
                cmd.equals("Gas_sensor")||cmd.equals("Meter_sensor")||
                cmd.equals("SingleDevice")||cmd.equals("SingleScene")||cmd.equals("SingleTimer")
                ||cmd.equals("SingleSms")|| cmd.equals("SingleDeviceAC"))
        {
            view=inflater.inflate(R.layout.layout_showaddtwo,null);
        }
        else if(cmd.equals("Smart_Tg")||cmd.equals("Smart_TV")||cmd.equals("Smart_SPL")||cmd.equals("Smart_SPW")||cmd.equals("Smart_BUS")){
            // These five device commands get the layout with more buttons, some of which are
            // revealed below.
            view=inflater.inflate(R.layout.layout_showadd,null);
        }

        setContentView(view);

        // Every button id is looked up in whichever layout was inflated and then used without a
        // null check. Both layouts are therefore expected to define all of these ids.
        TextView mytitle=view.findViewById(R.id.mytitle);
        Button addone=view.findViewById(R.id.add_one);
        Button addtwo=view.findViewById(R.id.add_two);
        Button addthree=view.findViewById(R.id.add_three);
        Button addfour=view.findViewById(R.id.add_four);

        Button addfive=view.findViewById(R.id.add_five);
        Button addsix=view.findViewById(R.id.add_six);
        Button addseven=view.findViewById(R.id.add_seven);
        Button addeight=view.findViewById(R.id.add_eight);

        Button addnine=view.findViewById(R.id.add_nine);
        Button addten=view.findViewById(R.id.add_ten);

        Button add_ninedgh=view.findViewById(R.id.add_ninedgh);
        Button add_tendgh=view.findViewById(R.id.add_tendgh);
        Button cancel=view.findViewById(R.id.choosetypecancle);
        // A non-empty title replaces the layout's title; otherwise the layout text stays.
        if(!title.equals(""))
        {
            mytitle.setText(title);
        }

       // Only the first matching command in this chain sets labels. Buttons not relabeled keep the
       // text from the layout.
       if(cmd.equals("camera"))
        {
            addone.setText(context.getResources().getString(R.string.vs));
            addtwo.setText(context.getResources().getString(R.string.hv));
        }
        else if(cmd.equals("Smart_Socket"))
        {
            addone.setText(context.getResources().getString(R.string.oneSocket));
            addtwo.setText(context.getResources().getString(R.string.Socket));
        }
       else if(cmd.equals("SingleDevice"))
       {
           // The item edit/delete menus use hard-coded text here, not string resources; button one
           // is the edit or rename action and button two the delete action.
           addone.setText("修改回路名称");
           addtwo.setText("删除回路通道");
       }
       else if(cmd.equals("SingleDeviceAC"))
       {
           addone.setText("修改空调名称");
           addtwo.setText("删除空调");
       }
       else if(cmd.equals("SingleScene"))
       {
           addone.setText("编辑场景");
           addtwo.setText("删除场景");
       }
       else if(cmd.equals("SingleSms"))
       {
           addone.setText("编辑场景消息");
           addtwo.setText("删除场景消息");
       }
        else if(cmd.equals("SingleTimer"))
        {
            addone.setText("修改定时器");
            addtwo.setText("删除定时器");
        }
        else if(cmd.equals("Smart_Tg"))
        {
            // Revealing buttons three and four gives four choices, reported as back_type values 1
            // to 4.
            addthree.setVisibility(View.VISIBLE);
            addfour.setVisibility(View.VISIBLE);
            addone.setText(context.getResources().getString(R.string.ONE_TG));
            addtwo.setText(context.getResources().getString(R.string.TWO_TG));
            addthree.setText(context.getResources().getString(R.string.THREE_TG));
            addfour.setText(context.getResources().getString(R.string.FOUR_TG));

        }
        else if(cmd.equals("Smart_TV"))
        {
            addthree.setVisibility(View.VISIBLE);
            addfour.setVisibility(View.VISIBLE);
            addone.setText(context.getResources().getString(R.string.TV));
            addtwo.setText(context.getResources().getString(R.string.RGB_change));
            addthree.setText(context.getResources().getString(R.string.JDH));
            addfour.setText(context.getResources().getString(R.string.DMT));

        }
        else if(cmd.equals("Smart_SPL"))
        {
            // This command reveals ten more buttons, twelve in all. Only buttons one to eight are
            // relabeled here. The nine, ten and two split buttons keep their layout text and
            // report through response instead of back_type.
            addthree.setVisibility(View.VISIBLE);
            addfour.setVisibility(View.VISIBLE);

            addfive.setVisibility(View.VISIBLE);
            addsix.setVisibility(View.VISIBLE);
            addseven.setVisibility(View.VISIBLE);
            addeight.setVisibility(View.VISIBLE);

            addnine.setVisibility(View.VISIBLE);
            addten.setVisibility(View.VISIBLE);

            add_ninedgh.setVisibility(View.VISIBLE);
            add_tendgh.setVisibility(View.VISIBLE);

            addone.setText(context.getResources().getString(R.string.Onewaydaylightlamp));
            addtwo.setText(context.getResources().getString(R.string.Twowaydaylightlamp));
            addthree.setText(context.getResources().getString(R.string.Threewaydaylightlamp));
            addfour.setText(context.getResources().getString(R.string.Fourwaydaylightlamp));


            addfive.setText(context.getResources().getString(R.string.Onewaydaylightlamp1));
            addsix.setText(context.getResources().getString(R.string.Twowaydaylightlamp1));
            addseven.setText(context.getResources().getString(R.string.Threewaydaylightlamp1));
            addeight.setText(context.getResources().getString(R.string.Fourwaydaylightlamp1));

        }
        else if(cmd.equals("Smart_SPW"))
        {
            addthree.setVisibility(View.VISIBLE);
            addfour.setVisibility(View.VISIBLE);

            addone.setText(context.getResources().getString(R.string.BidirectionalCurtains1));
            addtwo.setText(context.getResources().getString(R.string.DoubleCurtains));
            addthree.setText(context.getResources().getString(R.string.DDMD));
            addfour.setText(context.getResources().getString(R.string.LowPower));
        }
        else if(cmd.equals("W_sensor"))
        {
            // Every sensor command shares the first label and differs only in the second button's
            // label.
            addone.setText(context.getResources().getString(R.string.addCACC));
            addtwo.setText(context.getResources().getString(R.string.addwsdcgq));
        }
        else if(cmd.equals("YW_sensor"))
        {
            addone.setText(context.getResources().getString(R.string.addCACC));
            addtwo.setText(context.getResources().getString(R.string.addywdcgq));
        }
        else if(cmd.equals("YL_sensor"))
        {
            addone.setText(context.getResources().getString(R.string.addCACC));
            addtwo.setText(context.getResources().getString(R.string.addylcgq));
        }
        else if(cmd.equals("GZ_sensor"))
        {
            addone.setText(context.getResources().getString(R.string.addCACC));
            addtwo.setText(context.getResources().getString(R.string.addgzcgq));
        }
        else if(cmd.equals("ZY_sensor"))
        {
            addone.setText(context.getResources().getString(R.string.addCACC));
            addtwo.setText(context.getResources().getString(R.string.addzycgq));
        }
        else if(cmd.equals("TR_sensor"))
        {
            addone.setText(context.getResources().getString(R.string.addCACC));
            addtwo.setText(context.getResources().getString(R.string.addtrcgq));
        }
        else if(cmd.equals("PM_sensor"))
        {
            addone.setText(context.getResources().getString(R.string.addCACC));
            addtwo.setText(context.getResources().getString(R.string.addpmcgq));
        }
        else if(cmd.equals("Gas_sensor"))
        {
            addone.setText(context.getResources().getString(R.string.addCACC));
            addtwo.setText(context.getResources().getString(R.string.addgascgq));
        }
        else if(cmd.equals("Meter_sensor"))
        {
            addone.setText(context.getResources().getString(R.string.addCACC));
            addtwo.setText(context.getResources().getString(R.string.addzndb));
        }
        else if(cmd.equals("Smart_CAC"))
        {
            addone.setText(context.getResources().getString(R.string.addCACC));
            addtwo.setText(context.getResources().getString(R.string.addCAC));
        }
        else if(cmd.equals("Smart_WIN"))
        {
            addone.setText(context.getResources().getString(R.string.addCACC));
            addtwo.setText(context.getResources().getString(R.string.AddXinFeng));
        }
        else if(cmd.equals("Smart_HEA"))
        {
            addone.setText(context.getResources().getString(R.string.addCACC));
            addtwo.setText(context.getResources().getString(R.string.AddDinuan));

        }
        else if(cmd.equals("Smart_BUS"))
        {
            // The bus command reveals four choices: the shared first label, then three grouped
            // options.
            addthree.setVisibility(View.VISIBLE);
            addfour.setVisibility(View.VISIBLE);

            addone.setText(context.getResources().getString(R.string.addCACC));
            addtwo.setText(context.getResources().getString(R.string.allpl));
            addthree.setText(context.getResources().getString(R.string.allcz));
            addfour.setText(context.getResources().getString(R.string.allspw));

        }

        // A single listener instance serves every button and tells them apart by view id.
        clickListener click=new clickListener();
        addone.setOnClickListener(click);
        addtwo.setOnClickListener(click);
        addthree.setOnClickListener(click);
        addfour.setOnClickListener(click);

        addfive.setOnClickListener(click);
        addsix.setOnClickListener(click);
        addseven.setOnClickListener(click);
        addeight.setOnClickListener(click);

        addnine.setOnClickListener(click);
        addten.setOnClickListener(click);


        add_ninedgh.setOnClickListener(click);
        add_tendgh.setOnClickListener(click);

        cancel.setOnClickListener(click);


        Window window=this.getWindow();
        if(window!=null){
            WindowManager.LayoutParams dialogParams = window.getAttributes();
            double x1=context.getResources().getDisplayMetrics().widthPixels;
            // The width is 80% of the screen. For example, a 720 px screen gives a 576 px dialog.
            double x=x1*0.8;
            dialogParams.width=(int)x;
            window.setAttributes(dialogParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }


    }



    private class clickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                // Buttons one to eight report their ordinal, so add_one gives 1 and add_eight
                // gives 8. The dialog is not dismissed here, so closing it is up to the callback's
                // owner.
                case R.id.add_one:
                    listener.back_type(1);
                    break;
                case R.id.add_two:
                    listener.back_type(2);
                    break;
                case R.id.add_three:
                    listener.back_type(3);
                    break;
                // Cancel only dismisses; it reports nothing to the callback.
                case R.id.choosetypecancle:
                    Show_Choosetype.this.dismiss();
                    break;
                case R.id.add_four:
                    listener.back_type(4);
                    break;
                case R.id.add_five:
                    listener.back_type(5);
                    break;
                case  R.id.add_six:
                    listener.back_type(6);
                    break;
                case R.id.add_seven:
                    listener.back_type(7);
                    break;
                case R.id.add_eight:
                    listener.back_type(8);
                    break;
                // These four dismiss first and then report a group tag and a count. Nine and ten
                // send "SPL" with 8 and 16. The dgh pair sends "SPL2" with 8 and 16, so add_tendgh
                // yields response("SPL2", 16).
                case  R.id.add_nine:
                    Show_Choosetype.this.dismiss();
                    listener.response("SPL",8);
                    break;
                case R.id.add_ten:
                    Show_Choosetype.this.dismiss();
                    listener.response("SPL",16);
                    break;
                case R.id.add_ninedgh:
                    Show_Choosetype.this.dismiss();
                    listener.response("SPL2",8);
                    break;
                case R.id.add_tendgh:
                    Show_Choosetype.this.dismiss();
                    listener.response("SPL2",16);
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Callback for the dialog's result: back_type for the numbered options, response for the split
     * buttons.
     */
    public interface  choosetype
    {
        /**
         * Receives the pressed option's number, from 1 to 8.
         */
        void back_type(int cmdstatus);
        /**
         * Receives the group tag ("SPL" or "SPL2") and the count (8 or 16) of the pressed split
         * button.
         */
        void response(String cmd,int num);
    }



}
