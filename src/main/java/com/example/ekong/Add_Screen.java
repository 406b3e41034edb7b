/*
 * Builds and edits one scene as an ordered list of actions, and holds each action twice: a raw
 * comma-separated entry in scene_datalist and a display label at the same index in scene_showlist.
 * When the screen is started with command "update", the existing content is split on ';' and each
 * entry gets a label built from LitePal rows (MidAction, RoomAction, SceneSms, SafeDevice,
 * TimerAction, BindAction, Scenedata) that match the host id passed in. An expandable list of
 * groups offers new actions: a tap either shows an On/Off/Stop popup or opens a device screen
 * whose result carries a new entry pair. Each new pair is appended, or it replaces or is inserted
 * at a row chosen by long-press, depending on add_flag. Saving wraps each raw entry in slashes,
 * joins them with commas and returns them with result code 2.
 */
package com.example.ekong;

import MyDataBase.BindAction;
import MyDataBase.Childuser;
import MyDataBase.MidAction;
import MyDataBase.RoomAction;
import MyDataBase.SafeDevice;
import MyDataBase.SceneSms;
import MyDataBase.Scenedata;
import MyDataBase.TimerAction;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import devicefolder.air_mid;
import devicefolder.airconditioner;
import devicefolder.bus_mus;
import devicefolder.headevice;
import devicefolder.padev;
import devicefolder.projector;
import devicefolder.rgbdev;
import devicefolder.tglight;
import devicefolder.watchtv;
import devicefolder.windevice;

import dialogfolder.OneEdittext;
import dialogfolder.SceneChoose;
import dialogfolder.SeletChilduser;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * The activity handles its own button taps through onClick. The two scene lists change only in
 * show_data, Check_online, Add_listdata and the Add_device, Replace_device, Interject_device and
 * Delete_device methods, and each of these changes both lists at the same index, so a label and
 * its raw entry stay paired.
 */
public class Add_Screen extends AppCompatActivity implements View.OnClickListener{
/**
 * Scene name put into the name field. It stays empty for a new scene and is read from the launch
 * extras only when the command is "update".
 */
private String name="";
/**
 * Scene id taken from the launch extras and handed back unchanged in the save result.
 */
private String deviceid;//对应id
/**
 * Host id from the launch extras. Most LitePal lookups here filter on it. The exceptions are
 * getScene, which gets its host from the entry, the sensor and timer lookups in getchangebind, and
 * the child-user query.
 */
private String hostid;//对应id
  /**
   * Set in init_data before findview creates the adapter, because getView inflates every row with
   * it.
   */
  private LayoutInflater layoutInflater;
  /**
   * Index of the row painted grey while a replace or insert is pending; -1 highlights nothing. It
   * is not cleared when the edit finishes, but getView paints it grey only while add_flag is
   * non-empty.
   */
  private int selectItem = -1;
  /**
   * Adapter for the scene list. It stays null until findview runs, which is why notifychanged
   * checks it before refreshing.
   */
  myadapter sceneAdapter;
  /**
   * Group descriptors from getalldata, one per group. getroom_name later overwrites this same
   * array with display names. It stays null when no group has any data.
   */
  private String [] roombuf;
  /**
   * Children of each group as raw comma-separated strings, indexed like roombuf. Groups that get
   * no children here (ADD_BIND, Host, a room with no offered devices) keep a null row.
   */
  private String [][] data;    //子列表
  /**
   * Grouped adapter for the expandable list, created in initData from data and the renamed
   * roombuf.
   */
  private MainAdapter adapter;
    /**
     * Display labels of the scene in order; getView draws them numbered from 1.
     */
    private ArrayList<String> scene_showlist =new ArrayList<>();
    /**
     * Raw entries in scene order. Getdata joins these on save, so an entry whose device is gone
     * keeps its place even though its label is only the TOD placeholder.
     */
    private ArrayList<String> scene_datalist =new ArrayList<>();
    /**
     * Scene name field; saving refuses an empty value.
     */
    EditText scene_name;
    /**
     * Pending edit mode set by the long-press dialog: "" appends, "replace" overwrites and
     * "interject" inserts at _position. back_value turns these into 0, 1 and 3.
     */
    private String add_flag ="";//标识
    /**
     * Index that a pending replace or insert targets, or -1 when no edit is pending.
     * Replace_device and Interject_device reset it together with add_flag.
     */
    private int _position = -1;
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
      // Clears the window's full-screen flag before the layout is set.
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_addscene);

    // init_data must run before findview. It sets hostid, which getalldata filters on, and name,
    // which findview puts into the name field. It also parses any existing content into the lists
    // the adapter will read.
    init_data();
    findview();
  }
    /**
     * Reads the launch extras. Both branches store hostid in SystemValue.BindHostid as well as in
     * this instance. Only the "update" branch also reads the scene name and content and parses
     * that content with show_data.
     */
    private void init_data() {
        // The "command" extra has to be present, because equals is called on it directly.
        Intent intent = getIntent();
        //接收到数据
        if (intent.getStringExtra("command").equals(
                "update")) {
            name = intent.getStringExtra("Scenename");
            // Scene content is a list of entries separated by ';'. Each entry is a comma-separated
            // list whose first field is a type code.
            String scenebuf =  intent.getStringExtra("Scenecontent");
            deviceid =  intent.getStringExtra("deviceid");//对应id
               hostid =  intent.getStringExtra("hostid");//对应id
            SystemValue.BindHostid=hostid;
            show_data(scenebuf);
        }else{
            deviceid =  intent.getStringExtra("deviceid");//对应id
               hostid =  intent.getStringExtra("hostid");//对应id
            SystemValue.BindHostid=hostid;
        }
        // Created after show_data has run; show_data only fills the lists and never touches this
        // inflater.
        layoutInflater = LayoutInflater.from(this);
    }

        //加载listview的数据
        private void show_data(String scenebuf) {
            // Each ';' piece yields one list row or more, or none. An empty piece splits into a
            // single empty field, matches none of the type codes below and adds nothing.
            String[] all_data = scenebuf.split(";");
            for (String temp: all_data){
                // Fields: [0] is the type code, [1] is usually the device id, and later fields
                // hold type-specific state values. A combination that no branch below matches adds
                // no row, so it is left out of scene_datalist and out of the next save.
                String[] devicedatabuf = temp.split(",");
                // split drops trailing empty strings, so only a piece made of commas alone, such
                // as ",,", gives zero fields and falls into this empty branch.
                if(devicedatabuf.length==0){

                }else{
                    // The label joins room name and device name with "->", then adds a fixed key
                    // text and the value of field 2 as it stands.
                    if (devicedatabuf[0].equals("PA")){// 判断是否存在，再存进去
                        // Check_online adds a TOD placeholder row that still carries the raw entry
                        // when the device row is missing. The entry therefore survives a save even
                        // though it gets no real label.
                        if (Check_online(devicedatabuf[0],devicedatabuf[1],temp)){
                            Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                    back_devicename(devicedatabuf[0],devicedatabuf[1])+":红外按键->"+devicedatabuf[2],
                                    temp);
                        }
                    }else if (devicedatabuf[0].equals("PRO")){
                        if (Check_online(devicedatabuf[0],devicedatabuf[1],temp)){
                            // Only field 2 equal to "1" is shown. In that case field 3 "1" gives
                            // On and "0" gives Off; any other value adds no row.
                            if(devicedatabuf[2].equals("1")){
                                if(devicedatabuf[3].equals("1")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.On),temp);
                                }else if(devicedatabuf[3].equals("0")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Off),temp);
                                }
                            }
                        }
                    }else if (devicedatabuf[0].equals("SPD")){
                        if (Check_online(devicedatabuf[0],devicedatabuf[1],temp)){
                            // With more than three fields, codes 1 and 2 show Off and On, and
                            // codes 3 to 6 show a brightness label followed by field 3. Every one
                            // of these codes needs a non-empty field 3. With three fields, only
                            // codes 1 and 2 are shown. For this type, code 1 is Off and 2 is On,
                            // the reverse of the two-state types further down.
                            if (devicedatabuf.length>3){
                                if (devicedatabuf[2].equals("1")){
                                    if(!devicedatabuf[3].equals("")){
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Off),temp);
                                    }
                                }else if (devicedatabuf[2].equals("2")){
                                    if(!devicedatabuf[3].equals("")){
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.On),temp);
                                    }
                                }else if (devicedatabuf[2].equals("3")){
                                    if(!devicedatabuf[3].equals("")){
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":亮度调节->亮度:"+devicedatabuf[3],temp);
                                    }
                                }else if (devicedatabuf[2].equals("4")){
                                    if(!devicedatabuf[3].equals("")){
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":白光->亮度:"+devicedatabuf[3],temp);
                                    }
                                }else if (devicedatabuf[2].equals("5")){
                                    if(!devicedatabuf[3].equals("")){
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":中性光->亮度:"+devicedatabuf[3],temp);
                                    }
                                }else if (devicedatabuf[2].equals("6")){
                                    if(!devicedatabuf[3].equals("")){
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":黄光->亮度:"+devicedatabuf[3],temp);
                                    }
                                }
                            }else {
                                // The short form has no field 3, so it carries only the two switch
                                // codes.
                                if (devicedatabuf[2].equals("1")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Off),temp);
                                }else if (devicedatabuf[2].equals("2")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.On),temp);
                                }
                            }
                        }
                    }else if (devicedatabuf[0].equals("RGB")){
                        if (Check_online(devicedatabuf[0],devicedatabuf[1],temp)){
                            // Codes 1 and 2 show Off and On, and 3 appends field 3. Code 4 appends
                            // fields 4, 5 and 6 with no separator, so the values 10, 20 and 30
                            // show as 102030. Codes 5 to 12 map to fixed labels, and any other
                            // code adds no row.
                            if (devicedatabuf[2].equals("1")){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Off),temp);
                            }else if (devicedatabuf[2].equals("2")){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.On),temp);
                            }else if (devicedatabuf[2].equals("3")){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":亮度"+devicedatabuf[3],temp);
                            }else if (devicedatabuf[2].equals("4")){
                                // Code 4 needs at least seven fields, because fields 4 to 6 are
                                // read directly.
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":调色"+devicedatabuf[4]+devicedatabuf[5]+devicedatabuf[6],temp);
                            }else if (devicedatabuf[2].equals("5")){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":红色",temp);
                            }else if (devicedatabuf[2].equals("6")){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":绿色",temp);
                            }else if (devicedatabuf[2].equals("7")){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":蓝色",temp);
                            }else if (devicedatabuf[2].equals("8")){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":白色",temp);
                            }else if (devicedatabuf[2].equals("9")){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":FLASH",temp);
                            }else if (devicedatabuf[2].equals("10")){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":STROBE",temp);
                            }else if (devicedatabuf[2].equals("11")){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":FADE",temp);
                            }else if (devicedatabuf[2].equals("12")){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":SMOOTH",temp);
                            }
                        }
                    }else if (devicedatabuf[0].equals("MUS")){
                        if (Check_online(devicedatabuf[0],devicedatabuf[1],temp)){
                            // Field 2 picks a group and field 3 the value within it. Group 1 maps
                            // 1 and 0 to On and Off, group 5 maps 2 and 3 to up and down, group 7
                            // maps 1 to 4, and group 8 maps 1 to 8, each to a fixed label.
                            if (devicedatabuf[2].equals("1")){
                                if(devicedatabuf[3].equals("1")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.On),temp);
                                }else if(devicedatabuf[3].equals("0")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Off),temp);
                                }
                            }else if (devicedatabuf[2].equals("5")){
                                // In group 5 only the values 2 and 3 are recognised; 0 and 1 add
                                // no row.
                                if(devicedatabuf[3].equals("2")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Buttonup),temp);
                                }else if (devicedatabuf[3].equals("3")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Buttondown),temp);
                                }
                            }else if (devicedatabuf[2].equals("7")){
                                // In group 7, values 3 and 4 reuse the left and right button
                                // strings, while 1 and 2 have their own labels.
                                if(devicedatabuf[3].equals("1")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":播放",temp);
                                }else if(devicedatabuf[3].equals("2")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":暂停",temp);
                                }else if(devicedatabuf[3].equals("3")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Buttonleft),temp);
                                }else if(devicedatabuf[3].equals("4")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Buttonright),temp);
                                }
                            }else if (devicedatabuf[2].equals("8")){
                                // In group 8, each of the values 1 to 8 has its own fixed label;
                                // values outside that range add no row.
                                if(devicedatabuf[3].equals("1")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":MUSIC",temp);
                                }else if(devicedatabuf[3].equals("2")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":CARD",temp);
                                }else if(devicedatabuf[3].equals("3")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":USB",temp);
                                }else if(devicedatabuf[3].equals("4")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":RADIO",temp);
                                }else if(devicedatabuf[3].equals("5")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":打开蓝牙",temp);
                                }else if(devicedatabuf[3].equals("6")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":关闭蓝牙",temp);
                                }else if(devicedatabuf[3].equals("7")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":AUX-ON",temp);
                                }else if(devicedatabuf[3].equals("8")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":AUX-OFF",temp);
                                }
                            }
                        }
                    }else if (devicedatabuf[0].equals("HEA")){
                        if (Check_online(devicedatabuf[0],devicedatabuf[1],temp)){
                            //0/HEA/1/1--开
                            if (devicedatabuf[2].equals("1")){
                                if (devicedatabuf[3].equals("1")){//开
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.On),temp);
                                }else if (devicedatabuf[3].equals("0")){//关
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Off),temp);
                                }
                            }
                            else if (devicedatabuf[2].equals("3")){
                                // When field 2 is "3", field 3 values 3 to 6 map to four mode
                                // labels.
                                if (devicedatabuf[3].equals("3")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":自动",temp);
                                }else if (devicedatabuf[3].equals("4")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":手动",temp);
                                }else if (devicedatabuf[3].equals("5")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":临时",temp);
                                }else if (devicedatabuf[3].equals("6")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":锁定",temp);
                                }
                            }
                            else if (devicedatabuf[2].equals("4")){
                                // Shows only the first two characters of field 3 before ℃, so "26"
                                // and "265" both show as 26℃. Field 3 must therefore have at least
                                // two characters.
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":温度："+devicedatabuf[3].substring(0,2)+"℃",temp);
                            }
                        }
                    }else if (devicedatabuf[0].equals("WIN")){
                        if (Check_online(devicedatabuf[0],devicedatabuf[1],temp)){
                            // Field 2 selects power (1), speed (2, with values 0, 1, 3 and 5) or
                            // mode (3, with values 8 to 11, 3 and 4). Other values add no row.
                            if (devicedatabuf[2].equals("1")){
                                if (devicedatabuf[3].equals("1")){//开
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.On),temp);
                                }else if (devicedatabuf[3].equals("0")){//关
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Off),temp);
                                }
                            }else if (devicedatabuf[2].equals("2")){//风速  0/WIN/2/0--停
                                if (devicedatabuf[3].equals("0")){//停
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":停止",temp);
                                }else if (devicedatabuf[3].equals("1")){//低
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":低速",temp);
                                }else if (devicedatabuf[3].equals("3")){//中
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":中速",temp);
                                }else if (devicedatabuf[3].equals("5")){//高
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":高速",temp);
                                }
                            }else if (devicedatabuf[2].equals("3")){//模式
                                // Mode values are tested in this order. 3 and 4 share the labels
                                // the HEA branch uses for the same numbers.
                                if (devicedatabuf[3].equals("8")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":新风",temp);
                                }else if (devicedatabuf[3].equals("9")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":内通风",temp);
                                }else if (devicedatabuf[3].equals("10")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":内除湿",temp);
                                }else if (devicedatabuf[3].equals("11")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":新风除湿",temp);
                                }else if (devicedatabuf[3].equals("3")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":自动",temp);
                                }else if (devicedatabuf[3].equals("4")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":手动",temp);
                                }
                            }
                        }
                    }else if (devicedatabuf[0].equals("CAC")){
                        if (Check_online(devicedatabuf[0],devicedatabuf[1],temp)){
                            // Same layout as the branch above. The speed values 1 and 2 share one
                            // label, and so do 3 and 4. Mode accepts 0, 1, 2, 3 and 7, and field 2
                            // "4" shows a temperature the same way HEA does.
                            if (devicedatabuf[2].equals("1")){
                                if (devicedatabuf[3].equals("1")){//开
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.On),temp);
                                }else if (devicedatabuf[3].equals("0")){//关
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Off),temp);
                                }
                            }else if (devicedatabuf[2].equals("2")){//风速
                                // Five speed values produce three labels: 1 and 2, 3 and 4, and 5.
                                if (devicedatabuf[3].equals("1")){//低
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":弱风",temp);
                                }else if (devicedatabuf[3].equals("2")){//低
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":弱风",temp);
                                }else if (devicedatabuf[3].equals("3")){//中
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":中风",temp);
                                }else if (devicedatabuf[3].equals("4")){//中
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":中风",temp);
                                }else if (devicedatabuf[3].equals("5")){//高
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":强风",temp);
                                }
                            }else if (devicedatabuf[2].equals("3")){//模式
                                // Modes 4, 5 and 6 are not listed, so entries with those values
                                // add no row.
                                if (devicedatabuf[3].equals("0")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":送风",temp);
                                }else if (devicedatabuf[3].equals("1")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":制热",temp);
                                }else if (devicedatabuf[3].equals("2")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":制冷",temp);
                                }else if (devicedatabuf[3].equals("3")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":自动",temp);
                                } else if (devicedatabuf[3].equals("7")){
                                    Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                            back_devicename(devicedatabuf[0],devicedatabuf[1])+":抽湿",temp);
                                }
                            }else if (devicedatabuf[2].equals("4")){
                                // Same two-character rule as the HEA temperature: field 3 "24"
                                // shows 24℃.
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":温度："+devicedatabuf[3].substring(0,2)+"℃",temp);
                            }
                        }
                    }else if (devicedatabuf[0].equals("DELAY")){
                        // Not checked against the database. Field 1 is shown as the number of
                        // seconds, matching the "DELAY,<seconds>" entry that the delay dialog
                        // creates.
                        Add_listdata(getResources().getString(R.string.Delay)+"----->"+devicedatabuf[1]+"秒",temp);
                    }else if (devicedatabuf[0].equals("PL")||devicedatabuf[0].equals("SPL")||devicedatabuf[0].equals("SPL2")||devicedatabuf[0].equals("SPP")
                            ||devicedatabuf[0].equals("PP")||devicedatabuf[0].equals("RF1")||devicedatabuf[0].equals("TG")){
                        // Two-state types: field 2 "1" shows On and "0" shows Off. The popup
                        // builds exactly these entries for them.
                        if (Check_online(devicedatabuf[0],devicedatabuf[1],temp)){
                            if (devicedatabuf[2].equals("1")){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.On),temp);
                            }else if (devicedatabuf[2].equals("0")){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Off),temp);
                            }
                        }
                    }else if (devicedatabuf[0].equals("PW")||devicedatabuf[0].equals("SPW")||devicedatabuf[0].equals("SPW2")||devicedatabuf[0].equals("DDM")){
                        // The two states above plus "2" for Stop. These four types are the ones
                        // whose popup shows a Stop button.
                        if (Check_online(devicedatabuf[0],devicedatabuf[1],temp)) {
                            if (devicedatabuf[2].equals("1")) {
                                Add_listdata(back_roomname(devicedatabuf[0], devicedatabuf[1]) + "->" +
                                        back_devicename(devicedatabuf[0], devicedatabuf[1]) + ":" + getResources().getString(R.string.On), temp);
                            } else if (devicedatabuf[2].equals("0")) {
                                Add_listdata(back_roomname(devicedatabuf[0], devicedatabuf[1]) + "->" +
                                        back_devicename(devicedatabuf[0], devicedatabuf[1]) + ":" + getResources().getString(R.string.Off), temp);
                            }else if (devicedatabuf[2].equals("2")){
                                Add_listdata(back_roomname(devicedatabuf[0], devicedatabuf[1]) + "->" +
                                        back_devicename(devicedatabuf[0], devicedatabuf[1]) + ":" + getResources().getString(R.string.Stop), temp);
                            }
                        }
                    }else if (devicedatabuf[0].equals("AC")){
                        if (Check_online(devicedatabuf[0],devicedatabuf[1],temp)){
                            // Field 2 is one numeric code: 10 is On, 11 is Off, 12 to 28 is a
                            // temperature shown as code plus 4, and 1 to 9 map to fixed mode or
                            // fan labels. Codes 10 and 11 are tested as strings first, so they
                            // never reach the range check. Every other code must be a number for
                            // parseInt.
                            if(devicedatabuf[2].equals("10")){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.On),temp);
                            }else if (devicedatabuf[2].equals("11")){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Off),temp);
                            }else if (Integer.parseInt(devicedatabuf[2])<=28&&Integer.parseInt(devicedatabuf[2])>=12){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":温度："+(Integer.parseInt(devicedatabuf[2])+4)+"℃",temp);
                            }else if (Integer.parseInt(devicedatabuf[2])==6){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":中风",temp);
                            }else if (Integer.parseInt(devicedatabuf[2])==7){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":强风",temp);
                            }else if (Integer.parseInt(devicedatabuf[2])==5){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":弱风",temp);
                            }else if (Integer.parseInt(devicedatabuf[2])==8){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":送风",temp);
                            }else if (Integer.parseInt(devicedatabuf[2])==1){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":扫风",temp);
                            }else if (Integer.parseInt(devicedatabuf[2])==4){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":抽湿",temp);
                            }else if (Integer.parseInt(devicedatabuf[2])==2){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":制冷",temp);
                            }else if (Integer.parseInt(devicedatabuf[2])==3){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":制热",temp);
                            }else if (Integer.parseInt(devicedatabuf[2])==9){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":自动",temp);
                            }
                        }
                    }else if (devicedatabuf[0].equals("TV")||devicedatabuf[0].equals("STB")||devicedatabuf[0].equals("MC"))
                    {
                        if (Check_online(devicedatabuf[0],devicedatabuf[1],temp)){
                            // Code 2 is one combined On/Off label. Other codes go through the
                            // switch, and codes it does not list add no row.
                            if (devicedatabuf[2].equals("2")){
                                Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                        back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.On)+"/"
                                        +getResources().getString(R.string.Off),temp);
                            }else {
                                // Digit keys are not in order: 5→1, 6→2, 7→3, 4→4, 8→5, 9→6, 10→7,
                                // 17→8, 11→9, 12→0. Codes 18 to 21 are volume and channel steps,
                                // and 22 to 26 are the direction and OK buttons.
                                switch (Integer.parseInt(devicedatabuf[2])){
                                    case 1:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Switch),temp);
                                        break;
                                    case 3:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.back),temp);
                                        break;
                                    case 4:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Channel)+"4",temp);
                                        break;
                                    case 5:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Channel)+"1",temp);
                                        break;
                                    case 6:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Channel)+"2",temp);
                                        break;
                                    case 7:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Channel)+"3",temp);
                                        break;
                                    case 8:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Channel)+"5",temp);
                                        break;
                                    case 9:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Channel)+"6",temp);
                                        break;
                                    case 10:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Channel)+"7",temp);
                                        break;
                                    case 11:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Channel)+"9",temp);
                                        break;
                                    case 12:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Channel)+"0",temp);
                                        break;
                                    case 13:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":-/--",temp);
                                        break;
                                    case 14:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Mute),temp);
                                        break;
                                    case 15:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Menu),temp);
                                        break;
                                    case 16:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.More),temp);
                                        break;
                                    case 17:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Channel)+"8",temp);
                                        break;
                                    case 18:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.volicevalue)+"+",temp);
                                        break;
                                    case 19:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.volicevalue)+"-",temp);
                                        break;
                                    case 20:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Channel)+"+",temp);
                                        break;
                                    case 21:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Channel)+"-",temp);
                                        break;
                                    case 22:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Buttonup),temp);
                                        break;
                                    case 23:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Buttondown),temp);
                                        break;
                                    case 24:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Buttonleft),temp);
                                        break;
                                    case 25:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.Buttonright),temp);
                                        break;
                                    case 26:
                                        Add_listdata(back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+
                                                back_devicename(devicedatabuf[0],devicedatabuf[1])+":"+getResources().getString(R.string.ButtonOK),temp);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }else if (devicedatabuf[0].equals("ARMSMS")) {// 判断是否存在，再存进去
                        // Looks the notification up by field 1 under this hostid, without using
                        // Check_online. If it is missing, the raw entry is kept behind a TOD
                        // label.
                        if(LitePal.where("deviceid = ? and hostid = ?",devicedatabuf[1],hostid).find(SceneSms.class).size()==0){
                            scene_showlist.add(scene_showlist.size(),getResources().getString(R.string.TOD));
                            scene_datalist.add(scene_datalist.size(),temp);
                        }else{
                            // Uses the name of the first matching row.
                            String showname = CommonTools.unicodetostr(LitePal.where("deviceid = ? and hostid = ?",devicedatabuf[1],hostid).find(SceneSms.class).get(0).getName());
                            Add_listdata(getResources().getString(R.string.SituationNotifications)+"->"+CommonTools.unicodetostr(showname),temp);
                        }
                    }else if (devicedatabuf[0].equals("SYS_RELAY")){
                        // Check_online needs a MidAction row of type SYS_RELAY whose device id is
                        // field 1 for this host. The entries the popup builds use "1" as that id.
                        if (Check_online(devicedatabuf[0],devicedatabuf[1],temp)){
                            if(devicedatabuf[2].equals("1")){
                                Add_listdata(getResources().getString(R.string.CloudSocket)+getResources().getString(R.string.On),temp);
                            }else if (devicedatabuf[2].equals("0")){
                                Add_listdata(getResources().getString(R.string.CloudSocket)+getResources().getString(R.string.Off),temp);
                            }
                        }
                    }else if (devicedatabuf[0].equals("CHANGEBIND")){
                        // Needs at least eight fields. Fields 4, 6 and 7 are passed to
                        // getchangebind as the sensor or timer id, the scene id and the state. A
                        // shorter entry keeps its place under a Dataerror label.
                        if(devicedatabuf.length>7){
                            String bindshow = getchangebind(devicedatabuf[4],devicedatabuf[6],devicedatabuf[7]);
                            if(bindshow.equals("")){
                                scene_showlist.add(scene_showlist.size(), getResources().getString(R.string.TOD));
                                scene_datalist.add(scene_datalist.size(), temp);
                            }else{
                                Add_listdata(bindshow,temp);
                            }
                        }else{
                            scene_showlist.add(scene_showlist.size(),getResources().getString(R.string.Dataerror));
                            scene_datalist.add(scene_datalist.size(),temp);
                        }
                    }else if (devicedatabuf[0].equals("HOST")){
                        // Needs at least five fields. Field 4 is the scene id and field 1 is the
                        // host id handed to getScene, so the scene is looked up under that host,
                        // not under this screen's hostid.
                        if(devicedatabuf.length>4){
                            String datashow=   getScene(devicedatabuf[4],devicedatabuf[1]);
                            if(datashow.equals("")) {
                                scene_showlist.add(scene_showlist.size(), getResources().getString(R.string.TOD));
                                scene_datalist.add(scene_datalist.size(), temp);
                            }else{
                                Add_listdata(datashow,temp);
                            }
                        }else{
                            scene_showlist.add(scene_showlist.size(),getResources().getString(R.string.Dataerror));
                            scene_datalist.add(scene_datalist.size(),temp);
                        }
                    }else if (devicedatabuf[0].equals("BIND")) {// 判断是否存在，再存进去
                        // If several BindAction rows match, the loop keeps the sensor id of the
                        // last one. If none match, data_bind stays "" and is still used as the id
                        // in the lookups below.
                        String data_bind="";
                        for (BindAction android : LitePal.where("deviceid = ? and hostid = ?", devicedatabuf[1],hostid).find(BindAction.class)) {
                            data_bind = android.getSensor_id();
                        }
                        // Sensor names and timer names go into one list, sensors first.
                        List<SafeDevice> conditionsList = LitePal.where(" deviceid = ? and hostid = ?", data_bind,hostid).find(SafeDevice.class);
                        // A bound timer (picked from the security group) has no SafeDevice row.
                        List<String> names = new ArrayList<>();
                        for (SafeDevice conditions1 : conditionsList) {
                            names.add(conditions1.getName());
                        }
                        // Timers are matched on the same id and host as sensors.
                        for (TimerAction timer : LitePal.where(" deviceid = ? and hostid = ?", data_bind,hostid).find(TimerAction.class)) {
                            names.add(timer.getName());
                        }
                        if(names.size()==0){
                            scene_showlist.add(scene_showlist.size(),getResources().getString(R.string.TOD));
                            scene_datalist.add(scene_datalist.size(),temp);
                        }else{
                            // Each matching sensor or timer adds its own row, each carrying the
                            // same raw entry. A state other than 1 or 0 adds none.
                            for (String name : names) {
                                // Getdata saves every raw entry in the list, so a BIND entry that
                                // matches two names is written twice on the next save.
                                String showname = CommonTools.unicodetostr(name);
                                if (devicedatabuf[2].equals("1")) {
                                    Add_listdata(showname + "->" + getResources().getString(R.string.On), temp);
                                } else if (devicedatabuf[2].equals("0")) {
                                    Add_listdata(showname + "->" + getResources().getString(R.string.Off), temp);
                                }
                            }
                        }
                    }
                }
             }

        }
    /**
     * Returns "" when the scene id has no Scenedata row under the given host, and show_data turns
     * that into a TOD row. Otherwise it returns the morehost label, "->", and the decoded name of
     * the first match. Its hostid parameter hides the field of the same name.
     */
    private String getScene(String name,String hostid) {
        if(LitePal.where("deviceid = ? and hostid = ?",name,hostid).find(Scenedata.class).size()==0){
            return  "";
        }else{
                String showname  = CommonTools.unicodetostr(LitePal.where("deviceid = ? and hostid = ?",name,hostid).find(Scenedata.class).get(0).getName());
            return getResources().getString(R.string.morehost)+"->"+showname;
        }
    }
    /**
     * Builds the label for a CHANGEBIND entry from its scene, looked up under this screen's
     * hostid, and its sensor or timer (looked up by id alone). Returns an empty string when the
     * scene or the sensor is missing. State "1" shows On and anything else Off.
     */
    private String getchangebind(String datname, String name, String data){
        String changebindshow="";
        // The scene must exist under this screen's host. Its decoded name then gets "-" and the On
        // or Off text appended before the sensor or timer lookup.
        if(LitePal.where("deviceid = ? and hostid = ?",name,hostid).find(Scenedata.class).size()!=0) {
            String showname = CommonTools.unicodetostr(LitePal.where("deviceid = ? and hostid = ?", name,hostid).find(Scenedata.class).get(0).getName());
            if(data.equals("1")){
                showname+="-"+getResources().getString(R.string.On);
            }else{
                showname+="-"+getResources().getString(R.string.Off);
            }
            // ChangedBind also lists timers, so a timer's name comes from TimerAction.
            List<SafeDevice> sensor = LitePal.where("deviceid = ?",datname).find(SafeDevice.class);
            List<TimerAction> timer = LitePal.where("deviceid = ?",datname).find(TimerAction.class);
            if(sensor.size()==0&&timer.size()==0){
                return changebindshow;
            }
            // A sensor row wins over a timer row with the same id, and the first row of either
            // list is used. For example, a sensor named A, a scene named S and state "1" give the
            // Bind label, "->A:S-", and the On text.
            String sensorname = sensor.size()!=0 ? sensor.get(0).getName() : timer.get(0).getName();
            String buff = getResources().getString(R.string.Bind)+"->"+ CommonTools.unicodetostr(sensorname)+":"+showname;
              return buff;
                  }
                   return changebindshow;
              }
        /**
         * 检测对应设备是否存在，不存在时加入提示项
         */
        private boolean Check_online(String type,String _deviceid,String temp){
            // Returns true when a MidAction row with this type, device id and hostid exists. When
            // it returns false it has already appended the TOD label and the raw entry, so callers
            // must not add the entry again.
            List<MidAction> midlist = LitePal.where("type = ? and deviceid = ? and hostid = ?",type,_deviceid,hostid).find(MidAction.class);
            if(midlist.size()==0){
                scene_showlist.add(scene_showlist.size(),getResources().getString(R.string.TOD));
                scene_datalist.add(scene_datalist.size(),temp);
                return false;
            }else{
                return true;
            }
        }

        /**
         * Appends a label and a raw entry to the end of both lists. It does not refresh the
         * adapter; during show_data none exists yet, because findview creates it later.
         */
        private void Add_listdata(String show,String data){
            scene_showlist.add(scene_showlist.size(),show);
            scene_datalist.add(scene_datalist.size(),data);
        }
        /**
         * 返回房间名
         * @param _type
         * @param _deviceid
         * @return
         */
        private String back_roomname(String _type, String _deviceid) {
            // Returns "" when the device has no MidAction row. Otherwise it follows the first
            // row's room id to the RoomAction row for this host and decodes that name. The room
            // row must exist, because get(0) is taken without a size check.
            List<MidAction> ml = LitePal.where("type = ? and deviceid = ? and hostid = ?",_type,_deviceid,hostid).find(MidAction.class);
            if(ml.size()==0){
                return "";
            }
            // Room rows are matched on their deviceid column against the device's room id.
            String showname = CommonTools.unicodetostr(LitePal.where("deviceid = ? and hostid = ?",ml.get(0).getRoomid(),hostid).find(RoomAction.class).get(0).getName());
            return showname;
        }

        /**
         * 返回设备名
         * @param _type
         * @param _deviceid
         * @return
         */
        private String back_devicename(String _type, String _deviceid) {
            // Returns the decoded name of the first matching MidAction row, or null when none
            // match. The loop returns on its first pass.
            List<MidAction> ml = LitePal.where("type = ? and deviceid = ? and hostid = ?",_type,_deviceid,hostid).find(MidAction.class);
            for (MidAction midAction :ml) {
                String showname = CommonTools.unicodetostr(midAction.getName());
                return showname;
            }
            return null;
        }

  /**
   * Wires the back, save and delay buttons, fills the name field for an update, and attaches the
   * scene list adapter and its long-press handler. It then builds the group list from the
   * database.
   */
  private void findview(){
        Button addsceneback= (Button) findViewById(R.id.addsceneback);
        addsceneback.setOnClickListener(this);
        TextView scene_save =(TextView) findViewById(R.id.scenesave);//保存
        scene_save.setOnClickListener(this);
        scene_name = (EditText) findViewById(R.id.screen_name_et);
      // name is "" for a new scene, so the field is filled only when editing.
      if(!name.equals("")){
       scene_name.setText(name);
        }
        Button settimebtn =(Button)findViewById(R.id.settimebtn);
      settimebtn.setOnClickListener(this);
        sceneAdapter = new myadapter();//listview适配器
        ListView mSceneListView = (ListView) findViewById(R.id.addscenelistview);
        mSceneListView.setAdapter(sceneAdapter);

      mSceneListView.setOnItemLongClickListener(new OnLongItem());// 注册上长按事件

        /****加载房间设备**/
        getalldata();
        // With no groups at all, the expandable list gets no adapter and nothing can be picked
        // from it.
        if (roombuf==null){return;}
        // data is sized by group count before initData fills it, because getroomdata writes
        // data[i] by group index.
        data = new String[roombuf.length][];
        // initData must run before initview, which hands the adapter created there to the list
        // view.
        initData();
        initview();
  }


    /**
     * Attaches the grouped adapter, the child tap handler and a group tap handler. Group taps are
     * recognised by the text in the header's groupto view, so they rely on getroom_name having
     * written the Modifybinding and morehost labels.
     */
    private void initview() {
        PinnedHeaderExpandableListView expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
            expandableListView.setAdapter(adapter);
            expandableListView.setOnChildClickListener(new Onclick());

            // Only two header labels start an action; taps on any other header just toggle the
            // group.
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView exlist, View view, int groupinposition, long arg3) {

                    TextView tem = (TextView) view.findViewById(R.id.groupto);
                    String  buf = tem.getText().toString();
                    // ChangedBind is opened with request 106, and its result is accepted with
                    // result code 3 or 4.
                    if(buf.equals(getResources().getString(R.string.Modifybinding))){
                        Intent intent = new Intent(Add_Screen.this,ChangedBind.class);
                        startActivityForResult(intent,106);
                    }else if(buf.equals(getResources().getString(R.string.morehost))){
                        // The user picks another host first. Screen_Chose is opened for that host,
                        // again with request 106, only if the choice carries a non-empty password.
                        SeletChilduser seletChilduser =new SeletChilduser(Add_Screen.this);
                        seletChilduser.show();
                        seletChilduser.setClicklistener(new SeletChilduser._childcall() {
                            @Override
                            public void set_cancle() {
                                seletChilduser.dismiss();
                            }

                            @Override
                            public void set_childuser(String name, String fromid, String hostid, String password, String contend) {
                                // An empty password shows a toast, and the dialog is still
                                // dismissed below.
                                if(password.equals("")){
                                    CommonTools.Show_Toast(getResources().getString(R.string.pleasetryagain), Add_Screen.this);
                                }else {
                                    try {
                                        Intent intent = new Intent(Add_Screen.this,Screen_Chose.class);
                                        intent.putExtra("hostid",hostid);
                                        intent.putExtra("data","no");
                                        intent.putExtra("maxid","no");
                                        intent.putExtra("command","scene");
                                        intent.putExtra("position","no");
                                        startActivityForResult(intent,106);
                                    } catch (NumberFormatException e) {
                                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail),Add_Screen.this);
                                        return;
                                    }
                                }
                                seletChilduser.dismiss();
                            }
                        });
                    }
                    // Returning false lets the list still expand or collapse the tapped group.
                    return false;
                }
            });
    }


    /**
     * Handles a tap on a group child. The child's raw string is split like a scene entry: [0] is
     * the type, [1] the id, and the later fields depend on the group, as built in getroomdata.
     */
    class Onclick implements ExpandableListView.OnChildClickListener {


        @Override
        public boolean onChildClick(ExpandableListView exlist, View view,
                                    int groupinposition, int childinposition, long id) {
            // data[group][child] is non-null here, because the list only shows children that
            // getroomdata stored.
            String[] devicedatabuf= data[groupinposition][childinposition].split(",");
            // Two- and three-state types, notifications, security devices, timers and the cloud
            // socket get a small popup. Most other types open their own device screen, and types
            // listed nowhere do nothing.
            if (devicedatabuf[0].equals("PL") || devicedatabuf[0].equals("SPL")|| devicedatabuf[0].equals("SPL2")|| devicedatabuf[0].equals("PW")|| devicedatabuf[0].equals("SPW")
                    ||devicedatabuf[0].equals("PP")||devicedatabuf[0].equals("SPP")||devicedatabuf[0].equals("SPW2")
                    || devicedatabuf[0].equals("RF1")||devicedatabuf[0].equals("DDM")||devicedatabuf[0].equals("ARMSMS") ||devicedatabuf[0].equals("WSP")||devicedatabuf[0].equals("TIMER")||devicedatabuf[0].equals("WSP_2")||devicedatabuf[0].equals("SYS_RELAY")){

                View contentView = LayoutInflater.from(Add_Screen.this).inflate(
                        R.layout.choose_scene_action, null); // 获得自定义布局
                // The popup is focusable, so a tap outside closes it without adding anything.
                final PopupWindow pw = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                Button screen_on = (Button) contentView.findViewById(R.id.Screen_on);
                Button screen_off = (Button) contentView.findViewById(R.id.Screen_off);
                Button screen_stop = (Button) contentView.findViewById(R.id.Screen_stop);
                // Two-state types show the Off button, and PW, SPW, SPW2 and DDM show both Off and
                // Stop. Nothing here changes the On button, and ARMSMS and RF1 are not in either
                // list, so the layout decides what those types show.
                if (devicedatabuf[0].equals("SPL") || devicedatabuf[0].equals("SPL2")||devicedatabuf[0].equals("PL")||devicedatabuf[0].equals("PP")|| devicedatabuf[0].equals("SPP")||devicedatabuf[0].equals("SYS_RELAY")||devicedatabuf[0].equals("WSP")||devicedatabuf[0].equals("TIMER")||devicedatabuf[0].equals("WSP_2")) {
                    screen_off.setVisibility(View.VISIBLE);
                } else if (devicedatabuf[0].equals("PW") || devicedatabuf[0].equals("SPW2")|| devicedatabuf[0].equals("SPW") || devicedatabuf[0].equals("DDM")) {
                    screen_off.setVisibility(View.VISIBLE);
                    screen_stop.setVisibility(View.VISIBLE);

                }

                // Builds the On entry and routes it through back_value: 0 appends, 1 replaces the
                // row at _position, and 3 inserts before it. Each of the three branches builds the
                // same entry.
                screen_on.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(back_value()==0){
                            // Sensors and timers are not stored under their own id. The BindAction
                            // row whose sensor_id is this id supplies a device id, and the entry
                            // becomes "BIND,<that id>,1"; if several rows match, the last one
                            // wins. The label reads the name from field 2 for timers and field 5
                            // for sensors, which are their name positions in getroomdata.
                            if (devicedatabuf[0].equals("WSP")||devicedatabuf[0].equals("WSP_2")||devicedatabuf[0].equals("TIMER")) {
                                String deviceid_buff="";
                                for (BindAction android : LitePal.where("sensor_id = ? and hostid = ?", devicedatabuf[1],hostid).find(BindAction.class)) {
                                    deviceid_buff = android.getDeviceid();
                                }
                                if (devicedatabuf[0].equals("TIMER")) {
                                    Add_device("BIND"+ ","+deviceid_buff+","+"1",CommonTools.unicodetostr(devicedatabuf[2])+":"+getResources().getString(R.string.On));
                                }else{
                                    Add_device("BIND"+ ","+deviceid_buff+","+"1",CommonTools.unicodetostr(devicedatabuf[5])+":"+getResources().getString(R.string.On));
                                }
                            }else if (devicedatabuf[0].equals("ARMSMS")){
                                // Notification children hold their name in field 2.
                                Add_device(devicedatabuf[0]+ ","+devicedatabuf[1]+","+"1",
                                        getResources().getString(R.string.SituationNotifications)+"->"+CommonTools.unicodetostr(devicedatabuf[2])+":"+getResources().getString(R.string.On));
                            }else if(devicedatabuf[0].equals("SYS_RELAY")){
                                // The six-argument Add_device builds the raw entry "SYS_RELAY,1,1"
                                // from its first, second and fifth arguments. Only field 0 of this
                                // child is read.
                                Add_device(devicedatabuf[0],"1",getResources().getString(R.string.CloudSocket),"","1",
                                        getResources().getString(R.string.On));
                            } else {
                                // Room devices keep their name in field 4, so the label reads
                                // room->name:On.
                                Add_device(devicedatabuf[0]+ ","+devicedatabuf[1]+","+"1",
                                        back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+CommonTools.unicodetostr(devicedatabuf[4])+":"+getResources().getString(R.string.On));
                            }
                        }else if(back_value()==1){
                            // Replace mode builds the same entries as append mode, and
                            // Replace_device puts them at the marked row.
                            if (devicedatabuf[0].equals("WSP")||devicedatabuf[0].equals("WSP_2")||devicedatabuf[0].equals("TIMER")) {
                                String deviceid_buff="";
                                for (BindAction android : LitePal.where("sensor_id = ? and hostid = ?", devicedatabuf[1],hostid).find(BindAction.class)) {
                                    deviceid_buff = android.getDeviceid();
                                }
                                if (devicedatabuf[0].equals("TIMER")) {
                                    Replace_device("BIND"+ ","+deviceid_buff+","+"1",CommonTools.unicodetostr(devicedatabuf[2])+":"+getResources().getString(R.string.On));
                                }else{
                                    Replace_device("BIND"+ ","+deviceid_buff+","+"1",CommonTools.unicodetostr(devicedatabuf[5])+":"+getResources().getString(R.string.On));
                                }
                            }else if (devicedatabuf[0].equals("ARMSMS")){
                                Replace_device(devicedatabuf[0]+ ","+devicedatabuf[1]+","+"1",
                                        getResources().getString(R.string.SituationNotifications)+"->"+CommonTools.unicodetostr(devicedatabuf[2])+":"+getResources().getString(R.string.On));
                            }else if(devicedatabuf[0].equals("SYS_RELAY")){
                                // In replace and insert modes the cloud socket entry is spelled
                                // out directly and comes to the same "SYS_RELAY,1,<state>".
                                Replace_device(devicedatabuf[0]+ ","+"1"+","+"1",
                                        getResources().getString(R.string.CloudSocket)+"->"+getResources().getString(R.string.On));
                            } else {
                                Replace_device(devicedatabuf[0]+ ","+devicedatabuf[1]+","+"1",
                                        back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+CommonTools.unicodetostr(devicedatabuf[4])+":"+getResources().getString(R.string.On));
                            }

                        }else if (back_value()==3){
                            if (devicedatabuf[0].equals("WSP")||devicedatabuf[0].equals("WSP_2")||devicedatabuf[0].equals("TIMER")) {
                                String deviceid_buff="";
                                for (BindAction android : LitePal.where("sensor_id = ? and hostid = ?", devicedatabuf[1],hostid).find(BindAction.class)) {
                                    deviceid_buff = android.getDeviceid();
                                }
                                if (devicedatabuf[0].equals("TIMER")) {
                                    Interject_device("BIND"+ ","+deviceid_buff+","+"1",CommonTools.unicodetostr(devicedatabuf[2])+":"+getResources().getString(R.string.On));
                                }else{
                                    Interject_device("BIND"+ ","+deviceid_buff+","+"1",CommonTools.unicodetostr(devicedatabuf[5])+":"+getResources().getString(R.string.On));
                                }
                            }else if (devicedatabuf[0].equals("ARMSMS")){
                                Interject_device(devicedatabuf[0]+ ","+devicedatabuf[1]+","+"1",
                                        getResources().getString(R.string.SituationNotifications)+"->"+CommonTools.unicodetostr(devicedatabuf[2])+":"+getResources().getString(R.string.On));
                            }else if(devicedatabuf[0].equals("SYS_RELAY")){
                                Interject_device(devicedatabuf[0]+ ","+"1"+","+"1",
                                        getResources().getString(R.string.CloudSocket)+"->"+getResources().getString(R.string.On));
                            } else {
                                Interject_device(devicedatabuf[0]+ ","+devicedatabuf[1]+","+"1",
                                        back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+CommonTools.unicodetostr(devicedatabuf[4])+":"+getResources().getString(R.string.On));
                            }
                        }
                        // The popup closes after the button, whether or not any mode matched.
                        pw.dismiss();
                    }
                });
                // Mirrors the On handler with state "0" in every entry.
                screen_off.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(back_value()==0){
                            if (devicedatabuf[0].equals("WSP")||devicedatabuf[0].equals("WSP_2")||devicedatabuf[0].equals("TIMER")) {
                                String deviceid_buff="";
                                for (BindAction android : LitePal.where("sensor_id = ? and hostid = ?", devicedatabuf[1],hostid).find(BindAction.class)) {
                                    deviceid_buff = android.getDeviceid();
                                }
                                if (devicedatabuf[0].equals("TIMER")) {
                                    Add_device("BIND"+ ","+deviceid_buff+","+"0",CommonTools.unicodetostr(devicedatabuf[2])+":"+getResources().getString(R.string.Off));
                                }else{
                                    Add_device("BIND"+ ","+deviceid_buff+","+"0",CommonTools.unicodetostr(devicedatabuf[5])+":"+getResources().getString(R.string.Off));
                                }
                            }else if (devicedatabuf[0].equals("ARMSMS")){
                                Add_device(devicedatabuf[0]+ ","+devicedatabuf[1]+","+"0",
                                        getResources().getString(R.string.SituationNotifications)+"->"+CommonTools.unicodetostr(devicedatabuf[2])+":"+getResources().getString(R.string.Off));
                            }else if(devicedatabuf[0].equals("SYS_RELAY")){
                                // Gives "SYS_RELAY,1,0" through the six-argument overload.
                                Add_device(devicedatabuf[0],"1",getResources().getString(R.string.CloudSocket),"","0",
                                        getResources().getString(R.string.Off));
                            } else {
                                Add_device(devicedatabuf[0]+ ","+devicedatabuf[1]+","+"0",
                                        back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+CommonTools.unicodetostr(devicedatabuf[4])+":"+getResources().getString(R.string.Off));
                            }
                        }else if(back_value()==1){
                            if (devicedatabuf[0].equals("WSP")||devicedatabuf[0].equals("WSP_2")||devicedatabuf[0].equals("TIMER")) {
                                String deviceid_buff="";
                                for (BindAction android : LitePal.where("sensor_id = ? and hostid = ?", devicedatabuf[1],hostid).find(BindAction.class)) {
                                    deviceid_buff = android.getDeviceid();
                                }
                                if (devicedatabuf[0].equals("TIMER")) {
                                    Replace_device("BIND"+ ","+deviceid_buff+","+"0",CommonTools.unicodetostr(devicedatabuf[2])+":"+getResources().getString(R.string.Off));
                                }else{
                                    Replace_device("BIND"+ ","+deviceid_buff+","+"0",CommonTools.unicodetostr(devicedatabuf[5])+":"+getResources().getString(R.string.Off));
                                }
                            }else if (devicedatabuf[0].equals("ARMSMS")){
                                // In replace and insert modes the Off label for a notification
                                // leaves out its name.
                                Replace_device(devicedatabuf[0]+ ","+devicedatabuf[1]+","+"0",
                                        getResources().getString(R.string.SituationNotifications)+"->"+getResources().getString(R.string.Off));
                            }else if(devicedatabuf[0].equals("SYS_RELAY")){
                                Replace_device(devicedatabuf[0]+ ","+"1"+","+"0",
                                getResources().getString(R.string.CloudSocket)+"->"+getResources().getString(R.string.Off));
                            } else {
                                Replace_device(devicedatabuf[0]+ ","+devicedatabuf[1]+","+"0",
                                        back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+CommonTools.unicodetostr(devicedatabuf[4])+":"+getResources().getString(R.string.Off));
                            }

                        }else if(back_value()==3){
                            if (devicedatabuf[0].equals("WSP")||devicedatabuf[0].equals("WSP_2")||devicedatabuf[0].equals("TIMER")) {
                                String deviceid_buff="";
                                for (BindAction android : LitePal.where("sensor_id = ? and hostid = ?", devicedatabuf[1],hostid).find(BindAction.class)) {
                                    deviceid_buff = android.getDeviceid();
                                }
                                if (devicedatabuf[0].equals("TIMER")) {
                                    Interject_device("BIND"+ ","+deviceid_buff+","+"0",CommonTools.unicodetostr(devicedatabuf[2])+":"+getResources().getString(R.string.Off));
                                }else{
                                    Interject_device("BIND"+ ","+deviceid_buff+","+"0",CommonTools.unicodetostr(devicedatabuf[5])+":"+getResources().getString(R.string.Off));
                                }
                            }else if (devicedatabuf[0].equals("ARMSMS")){
                                Interject_device(devicedatabuf[0]+ ","+devicedatabuf[1]+","+"0",
                                        getResources().getString(R.string.SituationNotifications)+"->"+getResources().getString(R.string.Off));
                            }else if(devicedatabuf[0].equals("SYS_RELAY")){
                                Interject_device(devicedatabuf[0]+ ","+"1"+","+"0",
                                        getResources().getString(R.string.CloudSocket)+"->"+getResources().getString(R.string.Off));
                            } else {
                                Interject_device(devicedatabuf[0]+ ","+devicedatabuf[1]+","+"0",
                                        back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+CommonTools.unicodetostr(devicedatabuf[4])+":"+getResources().getString(R.string.Off));
                            }
                        }
                        pw.dismiss();
                    }
                });


                // Builds state "2". Stop is made visible above only for PW, SPW, SPW2 and DDM,
                // which are room devices with their name in field 4.
                screen_stop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(back_value()==0){
                            Add_device(devicedatabuf[0]+ ","+devicedatabuf[1]+","+"2",
                                    back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+CommonTools.unicodetostr(devicedatabuf[4])+":"+getResources().getString(R.string.Stop));
                        }else if (back_value()==1){
                            Replace_device(devicedatabuf[0]+ ","+devicedatabuf[1]+","+"2",
                                    back_roomname(devicedatabuf[0],devicedatabuf[1])+"->"+CommonTools.unicodetostr(devicedatabuf[4])+":"+getResources().getString(R.string.Stop));
                        }else if(back_value()==3){
                            Interject_device(devicedatabuf[0] + "," + devicedatabuf[1] + "," + "2",
                                    back_roomname(devicedatabuf[0], devicedatabuf[1]) + "->" + CommonTools.unicodetostr(devicedatabuf[4]) + ":" + getResources().getString(R.string.Stop));
                        }
                        pw.dismiss();
                    }
                });

                // Width is a quarter of SystemValue.Window_W, computed in integer steps: 1080
                // gives 1080 / 8 = 135, then 135 × 2 = 270.
                pw.setWidth(SystemValue.Window_W / 8 * 2);// 设置悬浮框的宽度

                // Centres the popup horizontally under the tapped row. For a list 1080 wide and a
                // popup 270 wide, the x offset is 540 − 135 = 405.
                pw.showAsDropDown(view, exlist.getWidth() / 2 - pw.getWidth() / 2, 0);// 设置悬浮框出现的位置
            }
            else if (devicedatabuf[0].equals("SPD")){
                // Opens the tglight screen with request 105. For room children, field 2 is the
                // host id and field 3 the room id.
                Intent intent =new Intent(Add_Screen.this, tglight.class);
                intent.putExtra("roomname",back_roomname(devicedatabuf[0], devicedatabuf[1])+"->"+
                        back_devicename(devicedatabuf[0],devicedatabuf[1]));
                // The host id sent is the one stored in the child string, not the field.
                intent.putExtra("hostid",devicedatabuf[2]);
                intent.putExtra("type",devicedatabuf[0]);
                intent.putExtra("command","NoRead");
                intent.putExtra("deviceid",devicedatabuf[1]);
                intent.putExtra("roomid",devicedatabuf[3]);
                startActivityForResult(intent,105);
            }
            else if (devicedatabuf[0].equals("TV")||devicedatabuf[0].equals("STB")||devicedatabuf[0].equals("MC")){//电视机红外
                // Intent_class passes field 2 as the host id and uses request 105. The device
                // screen's answer is used only if it comes back with result code 2.
                Intent_class(watchtv.class,105, back_roomname(devicedatabuf[0], devicedatabuf[1])+"->"+
                        back_devicename(devicedatabuf[0],devicedatabuf[1]),devicedatabuf[2],devicedatabuf[0],devicedatabuf[1]);
            }else if (devicedatabuf[0].equals("MUS")){
                Intent_class(bus_mus.class,105, back_roomname(devicedatabuf[0], devicedatabuf[1])+"->"+
                        back_devicename(devicedatabuf[0],devicedatabuf[1]),devicedatabuf[2],devicedatabuf[0],devicedatabuf[1]);
            }else if (devicedatabuf[0].equals("RGB")){
                Intent_class(rgbdev.class,105, back_roomname(devicedatabuf[0], devicedatabuf[1])+"->"+
                        back_devicename(devicedatabuf[0],devicedatabuf[1]),devicedatabuf[2],devicedatabuf[0],devicedatabuf[1]);
            }else if (devicedatabuf[0].equals("CAC")){
                Intent_class(air_mid.class,105, back_roomname(devicedatabuf[0], devicedatabuf[1])+"->"+
                        back_devicename(devicedatabuf[0],devicedatabuf[1]),devicedatabuf[2],devicedatabuf[0],devicedatabuf[1]);
            }else if (devicedatabuf[0].equals("HEA")){
                Intent_class(headevice.class,105, back_roomname(devicedatabuf[0], devicedatabuf[1])+"->"+
                        back_devicename(devicedatabuf[0],devicedatabuf[1]),devicedatabuf[2],devicedatabuf[0],devicedatabuf[1]);
            }else if (devicedatabuf[0].equals("WIN")){
                Intent_class(windevice.class,105, back_roomname(devicedatabuf[0], devicedatabuf[1])+"->"+
                        back_devicename(devicedatabuf[0],devicedatabuf[1]),devicedatabuf[2],devicedatabuf[0],devicedatabuf[1]);
            }else if (devicedatabuf[0].equals("PA")){
                Intent_class(padev.class,105, back_roomname(devicedatabuf[0], devicedatabuf[1])+"->"+
                        back_devicename(devicedatabuf[0],devicedatabuf[1]),devicedatabuf[2],devicedatabuf[0],devicedatabuf[1]);
            }else if (devicedatabuf[0].equals("AC")){
                Intent_class(airconditioner.class,105, back_roomname(devicedatabuf[0], devicedatabuf[1])+"->"+
                         back_devicename(devicedatabuf[0],devicedatabuf[1]),devicedatabuf[2],devicedatabuf[0],devicedatabuf[1]);
            }
            else if (devicedatabuf[0].equals("PRO")){
                Intent_class(projector.class,105, back_roomname(devicedatabuf[0], devicedatabuf[1])+"->"+
                         back_devicename(devicedatabuf[0],devicedatabuf[1]),devicedatabuf[2],devicedatabuf[0],devicedatabuf[1]);
            }
            // The tap is reported as handled whatever its type.
            return true;
        }
    }

    /**
     * Maps add_flag to an edit mode: "" gives 0 (append), "replace" gives 1 and "interject" gives
     * 3. Any other value also gives 0. Callers test exactly 0, 1 and 3.
     */
    private int back_value(){
          if(add_flag.equals("")){
               return 0;
                  }else if(add_flag.equals("replace")){
              return 1;
       }else if(add_flag.equals("interject")){
            return 3;
        }
        return 0;
    }
    /**
     * Overwrites the entry at _position in both lists, then leaves edit mode and refreshes. It
     * needs a pending replace, because remove(-1) would fail. With three rows and _position 1, row
     * 1 becomes the new pair and rows 0 and 2 stay as they were.
     */
    private void Replace_device(String data,String show){
        scene_datalist.remove(_position);
        scene_showlist.remove(_position);

        scene_datalist.add(_position,data);
        scene_showlist.add(_position,show);
        add_flag = "";
        _position = -1;
        notifychanged();
    }
  /**
   * Inserts the new pair at _position, which pushes the marked row and every row after it down by
   * one. Rows A, B, C with _position 1 become A, new, B, C. It then leaves edit mode.
   */
  private void Interject_device(String data,String show){
      scene_datalist.add(_position,data);
      scene_showlist.add(_position,show);
      add_flag = "";
      _position = -1;
      notifychanged();
  }
    /**
     * Removes row pos from both lists only while their sizes still match; otherwise it shows a
     * toast and removes nothing. A pending edit keeps pointing at the same row: deleting row 1
     * while _position is 3 moves it to 2. Deleting the target row itself cancels the edit, and
     * deleting a later row changes nothing.
     */
    private void Delete_device(int pos){
        if(scene_showlist.size() == scene_datalist.size() ){
            scene_datalist.remove(pos);
            scene_showlist.remove(pos);
            if(_position!=-1){
                if(pos<_position){
                    _position--;
                    selectItem=_position;
                }else if(pos==_position){
                    add_flag = "";
                    _position = -1;
                }
            }
            Log.d("battletest","size  = ok");}else{
            CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), this);
           }
        notifychanged();
    }
    /**
     * Appends one pair at the end of both lists and refreshes the adapter.
     */
    private void Add_device(String data,String show)
    {
            scene_datalist.add(data);
            scene_showlist.add(show);
            notifychanged();
    }



    /**
     * Starts a device screen with the label, host id, type and device id as extras and the command
     * "NoRead". pos is the request code, not a list position.
     */
    private void Intent_class(Class<?> cls,int pos,String name,String hostid,String type,String devi_id){
        Intent mintent = new Intent(Add_Screen.this, cls);
        mintent.putExtra("roomname", name);
        mintent.putExtra("hostid",hostid);
        mintent.putExtra("type",type);
        mintent.putExtra("command","NoRead");
        mintent.putExtra("deviceid",devi_id);
        startActivityForResult(mintent,pos);
    }
    /**
     * Builds the raw entry as type, device id and command joined by commas, and the label as room,
     * "->", the decoded data, ":" and the onclick text. It then appends both.
     */
    private void Add_device(String _type,String _deviceid,String roomname,String data,String aucommand,String onclick){
            scene_datalist.add(_type+","+ _deviceid+","+aucommand);
            scene_showlist.add(roomname +"->"+CommonTools.unicodetostr(data)+":"+onclick );
            notifychanged();
    }


  @Override
  protected void onActivityResult(int requestCode,int broadcastcode,Intent datata)
  {
    super.onActivityResult(requestCode, broadcastcode, datata);

    // Only two combinations are accepted: result code 2 for request 105 from the device screens,
    // and result code 3 or 4 for request 106 from ChangedBind and Screen_Chose. The returned
    // datalist and showlist extras become one entry, routed by back_value like a popup button.
    if(broadcastcode==2) {
      if(requestCode==105) {
          if (back_value() == 0) {
              Add_device(datata.getStringExtra("datalist"), datata.getStringExtra("showlist"));
          } else if (back_value() == 1) {
              Replace_device(datata.getStringExtra("datalist"), datata.getStringExtra("showlist"));
          } else if (back_value() == 3) {
              Interject_device(datata.getStringExtra("datalist"), datata.getStringExtra("showlist"));
          }
      }
    }else if(broadcastcode==3||broadcastcode==4){
        // A 106 result with code 2, or a 105 result with code 3 or 4, falls through both checks
        // and adds nothing.
        if(requestCode==106) {
            if (back_value() == 0) {
                Add_device(datata.getStringExtra("datalist"), datata.getStringExtra("showlist"));
            } else if (back_value() == 1) {
                Replace_device(datata.getStringExtra("datalist"), datata.getStringExtra("showlist"));
            } else if (back_value() == 3) {
                Interject_device(datata.getStringExtra("datalist"), datata.getStringExtra("showlist"));
            }
        }
        }
    }



  @Override
  protected void onDestroy(){
      super.onDestroy();
  }
  /**
   * Wraps each raw entry in slashes and joins them with commas, so "PL,3,1" and "DELAY,5" give
   * "/PL,3,1/,/DELAY,5/". The list must not be empty, because the last line reads index size − 1;
   * the save branch checks this before calling.
   */
  private String Getdata(ArrayList<String> strlist){
      String buff="";
      int i;
      for ( i=0;i<strlist.size()-1;i++){
          buff +="/"+strlist.get(i)+"/,";
      }
      buff+="/"+strlist.get(i)+"/";
      return buff;
  }

    @Override
    public void onClick(View v) {
       switch (v.getId())
       {  case  R.id.addsceneback:
           finish();
        break;
           case R.id.scenesave:
               // Saving needs a non-empty name and at least one entry. Otherwise a toast asks for
               // the missing information and the screen stays open.
               if(!scene_name.getText().toString().equals("")&&scene_datalist.size()>0){
                   Intent intent = new Intent(Add_Screen.this,SceneFragment.class);
                   intent.putExtra("hostid",hostid);
                   intent.putExtra("deviceid",deviceid);
                   intent.putExtra("devicename", scene_name.getText().toString());
                   Log.d("testsstsa1212",Getdata(scene_datalist));
                   intent.putExtra("_data", Getdata(scene_datalist));
                   // Result code 2 returns hostid, deviceid, the typed name as devicename, and the
                   // joined content as _data.
                   setResult(2, intent);
                   this.finish();
               }else{
                   CommonTools.Show_Toast(getResources().getString(R.string.Pleasecompleteinformation), this);
               }
               break;
         case R.id.settimebtn:
             // The delay comes from a one-field dialog, and the text is stored exactly as typed:
             // "5" becomes "DELAY,5" with a seconds label.
             final OneEdittext oneEdittext = new OneEdittext(this,"setdelay",
                     getResources().getString(R.string.Setdelay),getResources().getString(R.string.Pleaseenterthedelaytimesecond));
             oneEdittext.show();
             oneEdittext.setClicklistener(new OneEdittext.valuebackone() {
                 @Override
                 public void Back_Result_cancle(View vew) {
                     oneEdittext.dismiss();
                 }

                 @Override
                 public void Back_Result_ok(View vew, String result) {
                     oneEdittext.dismiss();
                     // A delay goes through the same append, replace and insert routing as the
                     // device actions.
                     if (back_value()==0){
                         Add_device("DELAY"+","+result,
                                 getResources().getString(R.string.Delay)+"->"+result+"秒");
                     } else if (back_value()==1){
                         Replace_device("DELAY"+","+result,
                                 getResources().getString(R.string.Delay)+"->"+result+"秒");
                     }else if(back_value()==3){
                         Interject_device("DELAY"+","+result,
                                 getResources().getString(R.string.Delay)+"->"+result+"秒");
                     }
                     notifychanged();
                 }
             });
       }

   }



  /**
   * Long-pressing a scene row opens a three-choice dialog. Flag 1 marks the row for replacement, 2
   * deletes it at once, and 3 marks it for an insertion before it. A marked row waits for the next
   * action from a popup, a device screen result or the delay dialog.
   */
  class OnLongItem implements AdapterView.OnItemLongClickListener {

        /**
         * 设置长按
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       final int position, long id) {

            // The dialog is built with Replace and Interject labels; its callback passes 1, 2 or
            // 3.
            final SceneChoose sceneChoose = new SceneChoose(Add_Screen.this, getResources().getString(R.string.Replace), getResources().getString(R.string.Interject));
            sceneChoose.show();
            sceneChoose.Set_lister(new SceneChoose.Three_Clicklister() {
                @Override
                public void back_select(int flag) {
                    sceneChoose.dismiss();
                    // Marking a row again simply moves the pending edit to the new row.
                    if (flag == 1) {
                        add_flag = "replace";
                            _position = position;
                            sceneAdapter.setSelectItem(position);
                            sceneAdapter.notifyDataSetChanged();
                    }else if(flag==2){
                        // Delete_device adjusts or cancels any pending edit as needed.
                        Delete_device(position);
                    } else if (flag == 3) {
                        add_flag = "interject";
                        _position = position;
                        sceneAdapter.setSelectItem(position);
                        sceneAdapter.notifyDataSetChanged();
                    }
                }
            });
            return true;
        }
    }
    /**
     * Guards against calls made before findview has created the adapter.
     */
    private void notifychanged(){
        if(sceneAdapter!=null){
        sceneAdapter.notifyDataSetChanged();}
    }
  /**
   * Holds the two text views of a recycled row, so getView does not look them up again.
   */
  class Holder {
    TextView tv_id;
    TextView id_content;
  }

  /**
   * Draws scene_showlist. getItem and getItemId return fixed values, because callers work with
   * positions directly.
   */
  public class myadapter extends BaseAdapter
  {

    /**
     * Returns null for every position; the long-press handler uses the position, not the item.
     */
    @Override
    public Object getItem(int position)
    {
      return null;
    }

    @Override
    public long getItemId(int position)
    {
      return 0;
    }
    /**
     * 返回listview的item的数目
     */

    @Override
    public int getCount()
    { return scene_showlist.size();
    }
    /**
     * 初始化每个item的视图，选中项在替换或插入时置灰
     */
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
      /*加载布局*/
      Holder holder = null;
      // Inflates a row only when the list has none to recycle, and stores its views in the tag.
      if (view == null) {
        holder = new Holder();
        view = layoutInflater.inflate(R.layout.layout_showscene, null);
        holder.tv_id = (TextView) view.findViewById(R.id.count);
        holder.id_content = (TextView) view.findViewById(R.id.tvtv);
        /**给控件设置tag*/
        view.setTag(holder);} else {
        holder = (Holder) view.getTag();
      }
      // Rows are numbered from 1, so position 0 shows "1:".
      holder.tv_id.setText((position+1) + ":");
      holder.id_content.setText(scene_showlist.get(position));
                // Grey only while an edit is pending. Once add_flag is cleared, the old selectItem
                // shows white again.
                if (position == selectItem) {//判断是否是选中的项
                    if (add_flag.equals("")){
                        view.setBackgroundColor(getResources().getColor(R.color.white));
                        }else{
                        //置灰色
                        view.setBackgroundColor(getResources().getColor(R.color.grey));
                        }
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                }
      return view;
    }
      /**
       * Accepts 0 through size inclusive. Values outside that range are ignored and the previous
       * selection stays.
       */
      private void setSelectItem(int selectItem) {
                    if(selectItem >= 0 && selectItem <= scene_showlist.size()) {
                        Add_Screen.this.selectItem = selectItem;
                        notifyDataSetChanged();
                    }
                }
  }


    /**
     * Collects the group descriptors for the expandable list into one ';'-joined string, then
     * splits it into roombuf. Room rows come first as type,deviceid,hostid,name. Then come the
     * tokens ARMSMS, WSP, SYS_RELAY, ADD_BIND and Host, each added only when its condition holds.
     */
    private void getalldata() {
        int select_number = 0;
        String select = "";

        // One group per RoomAction row for this host.
        List<RoomAction> conditions = LitePal.where("hostid = ?",hostid).find(RoomAction.class);
        if(conditions.size()!=0) {
            select_number += conditions.size();
            for (RoomAction conditions1 : conditions) {
                if (select.equals("")) {
                    // Each room descriptor keeps its encoded name in field 3, which getroom_name
                    // decodes.
                    select = conditions1.getType() + "," + conditions1.getDeviceid() + "," + conditions1.getHostid() +
                            "," + conditions1.getName();
                } else {
                    select += ";" + conditions1.getType() + "," + conditions1.getDeviceid() + "," + conditions1.getHostid() +
                            "," + conditions1.getName();
                }

            }
            }
        // All notifications share one group, whatever their count.
        List<SceneSms> SceneSms = LitePal.where("hostid = ?",hostid).find(SceneSms.class);
        if(SceneSms.size()!=0) {
            select_number +=1;
            if (select.equals("")) {
                select ="ARMSMS";
            } else {
                select +=";ARMSMS";
            }

        }

        List<SafeDevice> SafeDeviceslist = LitePal.where("hostid = ?",hostid).find(SafeDevice.class);
        List<TimerAction> timer = LitePal.where("hostid = ?",hostid).find(TimerAction.class);

        // Sensors and timers share the one WSP group, which is added if either table has rows for
        // this host.
        if(SafeDeviceslist.size()!=0||timer.size()!=0) {
            select_number +=1;
            if (select.equals("")) {
                    select ="WSP";
            } else {
                select +=";WSP";
            }
        }
            // The cloud socket group depends only on SystemValue.YJ_type starting with "YCZ", not
            // on database rows.
            if(SystemValue.YJ_type.startsWith("YCZ")){
                select_number +=1;
                if (select.equals("")) {
                        select ="SYS_RELAY";
                } else {
                    select +=";SYS_RELAY";
                }
            }
                // ADD_BIND is added with a leading ';' and no empty check. Either part of the
                // condition also means timer or sensor rows exist, so WSP is already there and
                // select is never empty at this point.
                if((LitePal.where("hostid = ?",hostid).find(Scenedata.class).size()!=0
                        &&timer.size()!=0)||SafeDeviceslist.size()!=0){
                select_number +=1;
                    select +=";"+"ADD_BIND";
            }

            // The other-host group is keyed on SystemValue.MainHOST_ID, not on this screen's
            // hostid.
            List<Childuser> childlist = LitePal.where("Mainhostid = ?",SystemValue.MainHOST_ID).find(Childuser.class);
        if( childlist.size()!=0){
            select_number +=1;
            if (select.equals("")) {
                select ="Host";
            } else {
                    select +=";"+"Host";
            }
        }

        // With no groups, roombuf stays null and findview stops before building the list.
        if(select_number==0){
            return;
        }
        roombuf = new String[select_number];
        // The array allocated on the line above is replaced here, so roombuf's length is the
        // number of ';' pieces, not select_number.
        roombuf = select.split(";");
    }

    private void initData()
    {
       // Java evaluates the arguments left to right, so getroomdata reads the raw descriptors
       // before getroom_name overwrites them in the same array. Swapping the two arguments would
       // break the room lookups.
       adapter = new MainAdapter(getroomdata(roombuf),getroom_name(roombuf),getApplicationContext());
       }

 /*
 * 返回各分组的显示名
 * */
    private String[] getroom_name(String[] roombuf) {
        // Renames in place: buf_name is the same array as roombuf, so the descriptors are gone
        // once this returns.
        String[] buf_name = roombuf;
        boolean security_equipment_show_flag = false;
        int i;
        for (i = 0; i < buf_name.length; i++){
        String[] buff = buf_name[i].split(",");
        // A descriptor is treated as a room only when its type field is "ROOM". Other unmatched
        // descriptors keep their raw text as the header.
        if (buff[0].equals("ROOM")){
            buf_name[i] = CommonTools.unicodetostr(buf_name[i].split(",")[3]);
        }else if (buff[0].equals("ARMSMS")){
            buf_name[i] = getResources().getString(R.string.SituationNotifications);
        }else if(buff[0].equals("WSP")||buff[0].equals("WSP_2")||buff[0].equals("TIMER")){
            // Only the first security-type group is renamed; getalldata adds WSP at most once.
            if(!security_equipment_show_flag){
            security_equipment_show_flag  =true;
            buf_name[i] =getResources().getString(R.string.Securityequipment);
            }
        }else if(buff[0].equals("SYS_RELAY")){
            buf_name[i] =getResources().getString(R.string.CloudSocket);
          }else if(buff[0].equals("ADD_BIND")){
            buf_name[i] =getResources().getString(R.string.Modifybinding);
        }else if(buff[0].equals("Host")){
            buf_name[i] =getResources().getString(R.string.morehost);
        }
        }
      return buf_name;
    }

    /**
     * Fills data[i] for each group according to its type and returns the same data array. Onclick
     * reads the child fields by these positions: room children are
     * type,deviceid,hostid,roomid,name; sensors are
     * type,deviceid,hostid,fixed,d_type,name,data,data_one; timers are
     * type,deviceid,name,valid_value,hour,min,second,hostid; and notifications are
     * type,deviceid,name,content,hostid.
     */
    private String[][] getroomdata(String[] buf) {
      ArrayList<String> _datalist;
        for (int i = 0; i < buf.length; i++){
            String[] buff = buf[i].split(",");
            if (buff[0].equals("ROOM")){
                // Field 1 of a room descriptor is the room id that the devices point to.
                List<MidAction> actionsList = LitePal.where("roomid = ? and hostid = ?",buff[1],hostid).find(MidAction.class);
        if(actionsList.size()!=0) {
        _datalist = new ArrayList<>();
        for (MidAction conditions : actionsList) {
      // MidAction rows of the types listed here are not offered as actions. Every other device in
      // the room becomes a child string.
      if(!conditions.getType().equals("CAMERA")&&!conditions.getType().equals("M_IRDA")&&!conditions.getType().equals("M_SIRDA")&&!conditions.getType().equals("CAMERAEZ")
              &&!conditions.getType().equals("CACC")&&!conditions.getType().equals("HEAC")&&!conditions.getType().equals("WINC")
              &&!conditions.getType().equals("GKWS")&&!conditions.getType().equals("GKYW")&&!conditions.getType().equals("GKYL")&&!conditions.getType().equals("GKGZ")
              &&!conditions.getType().equals("GKZY")&&!conditions.getType().equals("GKTR")&&!conditions.getType().equals("PM25")&&!conditions.getType().equals("GAS")
              &&!conditions.getType().equals("METER")
              && conditions.getType()!=null){
         _datalist.add(conditions.getType() + "," + conditions.getDeviceid() + "," + conditions.getHostid() +
        "," + conditions.getRoomid()+ "," + conditions.getName());
    }
        }
        // A room whose devices are all filtered out keeps a null data row. WSP and ARMSMS groups
        // always get an array, which may be empty.
        int f = _datalist.size();
        if (f != 0) {
        String[] device = new String[f];
        for (int r = 0; r < f; r++) {
        device[r] = _datalist.get(r);
            }
            data[i] = device;
        }
    }
            }else if(buff[0].equals("WSP")){
                _datalist = new ArrayList<>();
                List<SafeDevice> SafeDevicesList = LitePal.where(" hostid = ?",hostid).find(SafeDevice.class);
                for (SafeDevice safeDevice : SafeDevicesList) {
                    // A sensor is listed only if at least one BindAction row uses its id as
                    // sensor_id, because the tap handlers need that row to build a BIND entry.
                    int  size = LitePal.where("sensor_id = ? and hostid = ?",safeDevice.getDeviceid(),hostid).find(BindAction.class).size();
                    if(size>=1){
                        _datalist.add(safeDevice.getType() + "," + safeDevice.getDeviceid() + "," + safeDevice.getHostid() + "," + safeDevice.getFixed() + "," + safeDevice.getD_type() + "," + safeDevice.getName() + "," + safeDevice.getData() + "," + safeDevice.getData_one());
                    }
            }
                List<TimerAction> TimerActionsList = LitePal.where(" hostid = ?",hostid).find(TimerAction.class);
                for (TimerAction timerAction : TimerActionsList) {
                   // Timers follow the same rule as sensors, so an unbound timer is not offered.
                   int size = LitePal.where("sensor_id = ? and hostid = ?",timerAction.getDeviceid(),hostid).find(BindAction.class).size();
                   if(size>=1){
                       _datalist.add(timerAction.getType() + "," + timerAction.getDeviceid() + "," + timerAction.getName() + "," + timerAction.getValid_value() + "," + timerAction.getHour() + "," + timerAction.getMin() + "," + timerAction.getSecond()+ "," + timerAction.getHostid());
                   }
               }
                // Sensors come before timers among the children of this group.
                int f = _datalist.size();
                String[] device = new String[f];
                for (int r = 0; r < f; r++) {
                    device[r] = _datalist.get(r);
                }
                data[i] = device;
            }else if(buff[0].equals("ARMSMS")){
        _datalist = new ArrayList<>();
        // Every notification for this host is listed; no binding is required.
        List<SceneSms> SceneSmsList = LitePal.where("hostid = ?",hostid).find(SceneSms.class);
        for (SceneSms sceneSms : SceneSmsList) {
        _datalist.add(sceneSms.getType() + "," + sceneSms.getDeviceid() + "," + sceneSms.getName() + "," + sceneSms.getContent() + "," + sceneSms.getHostid());
    }
        int f = _datalist.size();
        String[] device = new String[f];
        for (int r = 0; r < f; r++) {
        device[r] = _datalist.get(r);
    }
        data[i] = device;}else if(buff[0].equals("SYS_RELAY")){
                String datasend =  "SYS_RELAY";
                // The cloud socket group has one child, the bare string "SYS_RELAY", which splits
                // into field 0 alone. The tap handler builds its entry without reading any other
                // field.
                data[i] = datasend.split(",");}
        }
        return data;
    }


}
