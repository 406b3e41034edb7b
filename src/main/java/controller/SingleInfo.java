/*
 * Shows a status sheet for the host. On every resume it posts a "STATUS" request, then turns the
 * hex reply into fifteen text rows shown in a RecyclerView. initData seeds the rows with bare
 * labels so the list has content before any reply arrives. RcvNetDataOnResponse clears the list,
 * slices the reply at fixed character offsets, decodes each field and appends rows in the same
 * order as the labels, then refreshes the adapter. Single bytes are read as two hex digits, 16-bit
 * values as high byte × 256 + low byte, and meter readings as 8-digit IEEE-754 float bit patterns.
 */
package controller;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ekong.CommonTools;
import com.example.ekong.MyHttp;
import com.example.ekong.SystemValue;

import ekong.fest.ekong.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SingleInfo extends BaseActivity implements MyHttp.HttpPost
{
    /**
     * Shared row store: filled by initData and RcvNetDataOnResponse and read by position in
     * MyAdapter.
     */
    List<String> datas = new ArrayList<String>();
    MyAdapter myAdapter;
    MyHttp myHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setFullwindow(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView()
    {
        myHttp = new MyHttp();
        myHttp.setOnResponse(SingleInfo.this);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rv_info);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SingleInfo.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        init_data();
        myAdapter = new MyAdapter();
        recyclerView.setAdapter(myAdapter);

        findViewById(R.id.cacback).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning to the screen refreshes the readings. The request
        // uses the global SystemValue.HOST_ID, not a host passed in with the intent.
        myHttp.post(SingleInfo.this, SystemValue.SingleMainURL,
                CommonTools.Encode(SystemValue.channelId,SystemValue.HOST_ID,
                        "STATUS", SystemValue.GetType,
                        SystemValue.NORMOLTIMEOUT, SingleInfo.this));
    }

    @Override
    protected int initLayout()
    {
        return R.layout.actvity_si;
    }

    @Override
    protected void initData()
    {
        // Placeholder labels in the same order as the rows built from a reply, so each position
        // keeps its meaning after a refresh.
        datas.add("硬件版本: ");
        datas.add("软件版本: ");
        datas.add("任务结果:");
        datas.add("安防状态:");
        datas.add("当前温度(℃):");
        datas.add("当前湿度(%):");
        datas.add("当前光照(Lux):");
        datas.add("Co2浓度(PPM):");
        datas.add("电表状态:");
        datas.add("电压(V):");
        datas.add("电流(A):");
        datas.add("功率(Kw):");
        datas.add("累计电量(Kwh):");
        datas.add("水表状态:");
        datas.add("累计用水量(m3):");
    }

    @Override
    public void RcvNetDataOnResponse(String address, String data, String state, String type)
    {
        // Replies of any other type leave the list untouched.
        if(type.equals("STATUS"))
        {
            if(datas != null)
            {
                // The list is emptied before parsing. If parsing throws part-way, the catch keeps
                // only the rows appended so far, and the list is still refreshed with them.
                datas.clear();
            }
            // A reply shorter than 138 characters throws StringIndexOutOfBoundsException at the
            // first slice past its end, which ends the parse at that point.
            try
            {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                // The first two hex digits are a version byte divided by 10; for example, "1A" =
                // 26 gives "2.6".
                String Spec = data.substring(0,2);
                int spec = Integer.valueOf(Spec,16);
                float specf = (float)spec/10;
                String Firm = data.substring(2,4);
                int firm = Integer.valueOf(Firm,16);
                float firmf = (float)firm/10;
                // Characters 4-6 and 6-8 are flag bytes: 0 means success or disarmed, and any
                // other value means failure or armed.
                String Warning_task_result = data.substring(4,6);
                int Task_result = Integer.valueOf(Warning_task_result,16);
                String Warning_state = data.substring(6,8);
                int Antiguard = Integer.valueOf(Warning_state,16);
                Log.e("TAGTAGTAGTAG", "硬件版本: "+specf);
                datas.add("硬件版本: "+decimalFormat.format(specf));
                Log.e("TAGTAGTAGTAG", "软件版本: "+firmf);
                datas.add("软件版本: "+decimalFormat.format(firmf));
                if(Task_result == 0)
                {
                    Log.e("TAGTAGTAGTAG", "任务结果:成功");
                    datas.add("任务结果:成功");
                }
                else
                {
                    Log.e("TAGTAGTAGTAG", "任务结果:失败");
                    datas.add("任务结果:失败");
                }
                if(Antiguard == 0)
                {
                    Log.e("TAGTAGTAGTAG", "安防状态:撤防");
                    datas.add("安防状态:撤防");
                }
                else
                {
                    Log.e("TAGTAGTAGTAG", "安防状态:设防");
                    datas.add("安防状态:设防");
                }
                // Characters 70-74 hold a big-endian 16-bit value in tenths; for example, "00" and
                // "FA" give 250, shown as 25.0. Humidity at 74-78 uses the same rule.
                String Temp_H = data.substring(70,72);
                String Temp_L = data.substring(72,74);
                int temp_high = Integer.valueOf(Temp_H,16);
                int temp_low = Integer.valueOf(Temp_L,16);
                float temperature = ((temp_high*256)+temp_low)/10.0f;
                Log.e("TAGTAGTAGTAG", "当前温度(℃):"+temperature);
                datas.add("当前温度(℃):"+temperature);
                String Humi_H = data.substring(74,76);
                String Humi_L = data.substring(76,78);
                int humi_high = Integer.valueOf(Humi_H,16);
                int humi_low = Integer.valueOf(Humi_L,16);
                float humidity = ((humi_high*256)+humi_low)/10.0f;
                Log.e("TAGTAGTAGTAG", "当前湿度(%):"+humidity);
                datas.add("当前湿度(%):"+humidity);
                // Light (78-82) and CO2 (82-86) use the same two-byte rule but are shown as whole
                // numbers without scaling.
                String Light_H = data.substring(78,80);
                String Light_L = data.substring(80,82);
                int light_high = Integer.valueOf(Light_H,16);
                int light_low = Integer.valueOf(Light_L,16);
                int luminance = (light_high * 256)+light_low;
                Log.e("TAGTAGTAGTAG", "当前光照(Lux):"+luminance);
                datas.add("当前光照(Lux):"+luminance);

                String CO2_H = data.substring(82,84);
                String CO2_L = data.substring(84,86);
                int co2_high = Integer.valueOf(CO2_H,16);
                int co2_low = Integer.valueOf(CO2_L,16);
                int co2 = (co2_high * 256)+co2_low;
                Log.e("TAGTAGTAGTAG", "Co2浓度(PPM):"+co2);
                datas.add("Co2浓度(PPM):"+co2);
                // Meter state byte: 0 is online, 1 is offline, and any other value is not
                // configured.
                String State_powermele = data.substring(94,96);
                int PWstate = Integer.valueOf(State_powermele,16);
                if(PWstate == 0)
                {
                    Log.e("TAGTAGTAGTAG", "电表状态:在线");
                    datas.add("电表状态:在线");
                }else if(PWstate == 1)
                {
                    Log.e("TAGTAGTAGTAG", "电表状态:离线");
                    datas.add("电表状态:离线");
                }
                else
                {
                    Log.e("TAGTAGTAGTAG", "电表状态:未配置");
                    datas.add("电表状态:未配置");
                }
                // Voltage, current, power and energy each take eight hex digits between 96 and 128
                // and are decoded as float bit patterns.
                String Voltage = data.substring(96,104);
                Log.e("TAGTAGTAGTAG", "电压(V):"+GetFloatValue(Voltage));
                datas.add("电压(V):"+GetFloatValue(Voltage));
                String current = data.substring(104,112);
                Log.e("TAGTAGTAGTAG", "电流(A):"+GetFloatValue(current));
                datas.add("电流(A):"+GetFloatValue(current));
                String power = data.substring(112,120);
                Log.e("TAGTAGTAGTAG", "功率(Kw):"+GetFloatValue(power));
                datas.add("功率(Kw):"+GetFloatValue(power));
                String energy = data.substring(120,128);
                Log.e("TAGTAGTAGTAG", "累计电量(Kwh):"+GetFloatValue(energy));
                datas.add("累计电量(Kwh):"+GetFloatValue(energy));
                // The water meter state uses the same three-way mapping as the electricity meter.
                String State_serialwatermele = data.substring(128,130);
                int sswstate = Integer.valueOf(State_serialwatermele,16);
                if(sswstate == 0)
                {
                    Log.e("TAGTAGTAGTAG", "水表状态:正常");
                    datas.add("水表状态:正常");
                }else if(sswstate == 1)
                {
                    Log.e("TAGTAGTAGTAG", "水表状态:离线");
                    datas.add("水表状态:离线");
                }
                else
                {
                    Log.e("TAGTAGTAGTAG", "水表状态:未配置");
                    datas.add("水表状态:未配置");
                }
                String amount = data.substring(130,138);
                // Parsed as a signed int, so a value above 7FFFFFFF throws and this last row is
                // left out. Otherwise the value is in hundredths; for example, "000004D2" = 1234
                // gives "12.34".
                float water = Integer.valueOf(amount,16);
                Log.e("TAGTAGTAGTAG", "RcvNetDataOnResponse: ="+water);
                float quantity = water/100;
                Log.e("TAGTAGTAGTAG", "累计用水量(m3):"+quantity);
                DecimalFormat dw = new DecimalFormat("0.00");
                datas.add("累计用水量(m3):"+dw.format(quantity));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Refreshes the list whether or not parsing finished.
            if(myAdapter != null)
            {
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    private String GetFloatValue(String Value)
    {
        // Long.parseLong accepts patterns with the top bit set, such as "C1200000", which
        // Integer.parseInt would reject. The cast keeps the low 32 bits, so "41200000" becomes
        // 10.0 and is formatted as "10.000".
        Float result = Float.intBitsToFloat((int)Long.parseLong(Value,16));
        DecimalFormat df = new DecimalFormat("0.000");//设置保留位数
        return df.format(result);
    }

    private void init_data()
    {

    }

    @Override
    public void RcvNetDataOnResponseException(String err, String IP)
    {

    }

    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Rows are inflated from layout_rv with attachToRoot false, because RecyclerView
            // attaches them itself.
            View view = LayoutInflater.from(SingleInfo.this).inflate(R.layout.layout_rv,parent,false);
            return new myViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            // The cast holds because onCreateViewHolder only ever creates myViewHolder instances.
            myViewHolder myViewHolder = (SingleInfo.myViewHolder)holder;
            myViewHolder.textView.setText(datas.get(position));
        }

        @Override
        public int getItemCount()
        {
            // The count follows datas directly, so calling notifyDataSetChanged after clearing and
            // refilling the list shows the new rows.
            return datas.size();
        }
    }

    public static class myViewHolder extends RecyclerView.ViewHolder
    {
        TextView textView;
        public myViewHolder(@NonNull View itemView)
        {
            super(itemView);
            textView = (TextView)itemView .findViewById(R.id.value);
        }
    }
}
