/*
 * Feeds a RecyclerView from a list of string maps, choosing one of three row kinds per item from
 * its "type" value: CHN, TIMER or AC. Three maps keyed by deviceid hold each row's on/off value (1
 * or 0), which onBindViewHolder turns into button and icon backgrounds. Taps, button presses and
 * long-press dialog choices are passed on to listener interfaces that the owner registers through
 * the setters. Long-press results are matched to the row's current position by positionOf before
 * being sent. Binding a timer row also reads its scene name from LitePal and, when none is found,
 * writes a reset back to the database.
 */
package model;

import MyDataBase.ItemDevice;
import MyDataBase.SingleTimer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ekong.CommonTools;
import com.example.ekong.SystemValue;

import dialogfolder.Show_Choosetype;

import ekong.fest.ekong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.litepal.LitePal;

public class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private Agencylistener agencylistener;
    private TimerListener onTimerlistener;
    private AClistener onaclistener;
    /**
     * Channel on/off values by deviceid: 1 draws the on button, 0 the off button, and a missing
     * key leaves the background untouched.
     */
    private HashMap<String, Integer> mStates = new HashMap<>();
    /**
     * Timer on/off values by deviceid, used the same way for timer rows.
     */
    private HashMap<String, Integer> mStatest = new HashMap<>();
    /**
     * AC on/off values by deviceid, used the same way for AC rows.
     */
    private HashMap<String, Integer> mStatesac = new HashMap<>();
    /**
     * The three type codes differ from each other and from 0, the value RecyclerView's default
     * getItemViewType returns for unknown types.
     */
    private int Timer_View = 1;
    private int Chn_View = 2;
    private int AC_View = 3;
    /**
     * Each map needs "type", "deviceid" and "name"; timer maps also need "hour", "min" and
     * "sceneid". Constructors and setters keep the caller's references, so later changes show on
     * the next bind.
     */
    private List<Map<String, String>> datalist = new ArrayList<>();


    /**
     * datalist stays empty here until setmDatas is called with a list of maps.
     */
    public MyRecyclerAdapter(Context mContext, ArrayList<ItemDevice> mDatas) {
        this.mContext = mContext;
    }

    public MyRecyclerAdapter(Context mContext, ArrayList<ItemDevice> mDatas, HashMap<String, Integer> mStates) {
        this.mContext = mContext;

        this.mStates = mStates;

    }

    public MyRecyclerAdapter(Context mContext, List<Map<String, String>> datalist, HashMap<String, Integer> mStates, HashMap<String, Integer> mStatest) {
        this.mContext = mContext;
        this.datalist = datalist;

        this.mStates = mStates;
        this.mStatest = mStatest;
    }


    public MyRecyclerAdapter(Context mcontext, List<Map<String, String>> datalist, HashMap<String, Integer> mStates, HashMap<String, Integer> mStatest, HashMap<String, Integer> mStatesac) {
        this.mContext = mcontext;
        this.datalist = datalist;
        this.mStates = mStates;
        this.mStatest = mStatest;
        this.mStatesac = mStatesac;

    }


    /**
     * Receives channel-row actions. agency_chntext gets a one-based position, while agency_chndel
     * gets the zero-based one.
     */
    public interface Agencylistener {
        void agency_chntext(View view, String sdname, int position, String deviceid);

        void agency_chnclick(View view, boolean isPowerOn, String deviceid);

        void agency_chndel(View view, String deviceid, int position);

    }

    public void setInterface(Agencylistener agencylistener) {
        this.agencylistener = agencylistener;
    }


    /**
     * One method carries every timer action, told apart by type: "5" card tap, "0" button on an
     * active timer, "1" button on an inactive one, "2" and "3" long-press choices 1 and 2.
     */
    public interface TimerListener {
        void doValidOrOperation(String deviceid, String type, int position);
    }

    public void setOnTimerlistener(TimerListener onTimerlistener) {
        this.onTimerlistener = onTimerlistener;
    }

    /**
     * Receives AC-row actions. ac_text gets a one-based position, while ac_del gets the zero-based
     * one.
     */
    public interface AClistener {
        void ac_more(String deviceid, String acname);

        void ac_text(String sdname, int position, String deviceid);

        void ac_click(boolean isPowerOn, String deviceid);

        void ac_del(String deviceid, int position);
    }

    public void setOnaclistener(AClistener onaclistener) {
        this.onaclistener = onaclistener;
    }


    public void setmDatas(List<Map<String, String>> datalist) {
        this.datalist = datalist;
    }

    public void setmDatas(ArrayList<ItemDevice> datalist) {
    }

    public void setmStates(HashMap<String, Integer> mStates) {
        this.mStates = mStates;
    }

    public void setmStatesac(HashMap<String, Integer> mStatesac) {
        this.mStatesac = mStatesac;
    }

    public void setmStatest(HashMap<String, Integer> mStatest) {
        this.mStatest = mStatest;
    }

    /**
     * Every map must have a "type" key, or equals is called on null. Example: {"type":"AC"}
     * returns 3, which selects ACViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (datalist.get(position).get("type").equals("CHN")) {
            return this.Chn_View;
        }
        if (datalist.get(position).get("type").equals("TIMER")) {
            return this.Timer_View;
        }
        if (datalist.get(position).get("type").equals("AC")) {
            return this.AC_View;
        }

        // Any other type returns 0, which onCreateViewHolder falls through to the channel layout.
        return super.getItemViewType(position);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout and pairs it with the matching holder class.
        if (viewType == this.Chn_View) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_recycler, parent, false);
            return new NormalViewHolder(view);
        }
        if (viewType == this.Timer_View) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.timer_recycler, parent, false);
            return new TimerViewHolder(view);
        }
        if (viewType == this.AC_View) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_recycleac, parent, false);
            return new ACViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_recycler, parent, false);
        return new NormalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalViewHolder) {
            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            normalViewHolder.Name.setText(CommonTools.unicodetostr(datalist.get(position).get("name")));
            /** 根据开关状态值，更改按钮背景*/
            if (mStates.get(datalist.get(position).get("deviceid")) != null) {
                int value = mStates.get(datalist.get(position).get("deviceid"));
                // Value 1 pairs btnsn with the dengpaolight icon and 0 pairs btnsc with dengpaoan.
                // Any other value changes nothing.
                if (value == 1) {
                    normalViewHolder.btn.setBackground(CommonTools.setbackground(mContext, R.drawable.btnsn, 1));
                    normalViewHolder.state.setBackground(mContext.getResources().getDrawable(R.drawable.dengpaolight));
                } else if (value == 0) {
                    normalViewHolder.btn.setBackground(CommonTools.setbackground(mContext, R.drawable.btnsc, 1));
                    normalViewHolder.state.setBackground(mContext.getResources().getDrawable(R.drawable.dengpaoan));
                }

            }

        }
        if (holder instanceof ACViewHolder) {
            ACViewHolder acViewHolder = (ACViewHolder) holder;
            acViewHolder.Name.setText(CommonTools.unicodetostr(datalist.get(position).get("name")));
            /** 根据开关状态值，更改按钮背景*/
            if (mStatesac.get(datalist.get(position).get("deviceid")) != null) {
                int value = mStatesac.get(datalist.get(position).get("deviceid"));
                // The state icon is airsingle in both cases, so only the button shows the AC
                // state.
                if (value == 1) {
                    acViewHolder.btn.setBackground(CommonTools.setbackground(mContext, R.drawable.btnsn, 1));
                    acViewHolder.state.setBackground(mContext.getResources().getDrawable(R.drawable.airsingle));
                } else if (value == 0) {
                    acViewHolder.btn.setBackground(CommonTools.setbackground(mContext, R.drawable.btnsc, 1));
                    acViewHolder.state.setBackground(mContext.getResources().getDrawable(R.drawable.airsingle));
                }
            }
        }
        if (holder instanceof TimerViewHolder) {
            TimerViewHolder timerViewHolder = (TimerViewHolder) holder;
            timerViewHolder.Name.setText(CommonTools.unicodetostr(datalist.get(position).get("name")));
            // Hour and minute are joined unpadded, so "7" and "5" show as "7:5".
            timerViewHolder.Time.setText(datalist.get(position).get("hour") + ":" + datalist.get(position).get("min"));
            timerViewHolder.NameWithScene.setText(get_scenename(datalist.get(position).get("sceneid")));
            // An empty name means zero or several matching scenes. The timer's stored sceneid is
            // then set to "0" for this host and deviceid, and its state is set to 0 so the button
            // below draws as off.
            if (get_scenename(datalist.get(position).get("sceneid")).equals("")) {
                SingleTimer singleTimer = new SingleTimer();
                singleTimer.setSceneid("0");
                singleTimer.updateAll("Hostid = ? and type = ? and deviceid = ?", SystemValue.HOST_ID, "TIMER", datalist.get(position).get("deviceid"));
                mStatest.put(datalist.get(position).get("deviceid"), 0);
            }

            if (mStatest.get(datalist.get(position).get("deviceid")) != null) {
                int value = mStatest.get(datalist.get(position).get("deviceid"));
                if (value == 1) {
                    timerViewHolder.btn.setBackground(CommonTools.setbackground(mContext, R.drawable.btnsn, 1));
                } else if (value == 0) {
                    timerViewHolder.btn.setBackground(CommonTools.setbackground(mContext, R.drawable.btnsc, 1));
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // Guards against setmDatas(null); an empty list gives 0 the same way through size().
        if (datalist == null) {
            return 0;
        }
        return datalist.size();
    }

    /**
     * The holder's position now, or -1 when it no longer shows deviceid's row, as after the list
     * changed while a long-press choice was open.
     */
    private int positionOf(RecyclerView.ViewHolder holder, String deviceid) {
        // Example: deviceid "d7" was captured at position 3, then rows were removed so position 3
        // now holds "d8". The result is -1 and the dialog choice is dropped.
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < datalist.size() && Objects.equals(deviceid, datalist.get(pos).get("deviceid")) ? pos : -1;
    }

    /**
     * Holder for channel rows. Its click listeners are set once here and read the row through
     * getAdapterPosition at event time.
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder {
        private TextView Name;
        private ImageView btn;
        public ImageView state;
        CardView cardView;

        NormalViewHolder(View itemView) {
            super(itemView);

            Name = itemView.findViewById(R.id.sdname);
            btn = itemView.findViewById(R.id.imagebtns);
            state = itemView.findViewById(R.id.twowaystate);
            cardView = itemView.findViewById(R.id.sdcv);
            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The deviceid is read at press time so positionOf can later confirm the
                    // holder still shows the same row.
                    final String deviceid = datalist.get(getAdapterPosition()).get("deviceid");
                    Show_Choosetype chooseDialog = new Show_Choosetype(mContext, "SingleDevice", mContext.getResources().getString(R.string.PleaseChoosetheSensor));
                    chooseDialog.show();
                    chooseDialog.Click_listener(new Show_Choosetype.choosetype() {
                        @Override
                        public void back_type(int type) {
                            chooseDialog.dismiss();
                            int pos = positionOf(NormalViewHolder.this, deviceid);
                            if (pos < 0) {
                                return;
                            }
                            // Choice 1 requests a rename with an empty name and a one-based
                            // position. Choice 2 requests deletion at the zero-based position.
                            if (type == 1) {

                                agencylistener.agency_chntext(view, "", pos + 1, deviceid);
                            }
                            if (type == 2) {

                                agencylistener.agency_chndel(view, deviceid, pos);
                            }
                        }

                        @Override
                        public void response(String str, int what) {

                        }
                    });
                    return true;
                }
            });

            // The button flips its own background at once, but mStates is not changed here. The
            // next bind redraws from whatever the listener stores in that map.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mStates.get(datalist.get(getAdapterPosition()).get("deviceid")) != null) {
                        int value = mStates.get(datalist.get(getAdapterPosition()).get("deviceid"));
                        if (value == 1) {
                            view.setBackground(CommonTools.setbackground(mContext, R.drawable.btnsc, 1));
                            agencylistener.agency_chnclick(btn, false, datalist.get(getAdapterPosition()).get("deviceid"));
                        } else if (value == 0) {
                            view.setBackground(CommonTools.setbackground(mContext, R.drawable.btnsn, 1));
                            agencylistener.agency_chnclick(btn, true, datalist.get(getAdapterPosition()).get("deviceid"));
                        }

                    }


                }
            });

        }
    }

    /**
     * Holder for timer rows. Every action, including the button, goes through doValidOrOperation
     * with a type code.
     */
    public class TimerViewHolder extends RecyclerView.ViewHolder {

        private TextView Name;
        private TextView Time;
        private TextView NameWithScene;
        private ImageView btn;
        CardView cardView;

        /**
         * 实例化视图
         *
         * @param itemView
         */
        public TimerViewHolder(View itemView) {
            super(itemView);
            Name = itemView.findViewById(R.id.timername);
            Time = itemView.findViewById(R.id.timertime);
            NameWithScene = itemView.findViewById(R.id.timerscenename);
            btn = itemView.findViewById(R.id.imagebtnt);
            cardView = itemView.findViewById(R.id.timercv);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTimerlistener.doValidOrOperation(datalist.get(getAdapterPosition()).get("deviceid"), "5", getAdapterPosition());
                }
            });

            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final String deviceid = datalist.get(getAdapterPosition()).get("deviceid");
                    Show_Choosetype chooseDialog = new Show_Choosetype(mContext, "SingleTimer", mContext.getResources().getString(R.string.PleaseChoosetheSensor));
                    chooseDialog.show();
                    chooseDialog.Click_listener(new Show_Choosetype.choosetype() {
                        @Override
                        public void back_type(int type) {
                            chooseDialog.dismiss();
                            // Same position check as in channel rows, so a stale dialog never acts
                            // on a different timer.
                            int pos = positionOf(TimerViewHolder.this, deviceid);
                            if (pos < 0) {
                                return;
                            }
                            if (type == 1) {

                                onTimerlistener.doValidOrOperation(deviceid, "2", pos);
                            }
                            if (type == 2) {

                                onTimerlistener.doValidOrOperation(deviceid, "3", pos);
                            }
                        }

                        @Override
                        public void response(String str, int what) {

                        }
                    });
                    return true;
                }
            });
            // Unlike channel and AC rows, this button leaves its background alone; only the
            // listener is told, with "0" when the state is 1 and "1" when it is 0.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mStatest.get(datalist.get(getAdapterPosition()).get("deviceid")) != null) {
                        int value = mStatest.get(datalist.get(getAdapterPosition()).get("deviceid"));
                        if (value == 1) {
                            onTimerlistener.doValidOrOperation(datalist.get(getAdapterPosition()).get("deviceid"), "0", getAdapterPosition());
                        } else if (value == 0) {
                            onTimerlistener.doValidOrOperation(datalist.get(getAdapterPosition()).get("deviceid"), "1", getAdapterPosition());
                        }
                    }


                }
            });

        }
    }

    /**
     * Holder for AC rows. list_recycleac must supply the same view ids that the channel layout
     * uses.
     */
    public class ACViewHolder extends RecyclerView.ViewHolder {
        private TextView Name;
        private ImageView btn;
        public ImageView state;
        CardView cardView;

        public ACViewHolder(View itemView) {
            super(itemView);
            Name = itemView.findViewById(R.id.sdname);
            btn = itemView.findViewById(R.id.imagebtns);
            state = itemView.findViewById(R.id.twowaystate);
            cardView = itemView.findViewById(R.id.sdcv);
            // The raw "name" value is passed as stored, without the unicodetostr conversion used
            // for display.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onaclistener.ac_more(datalist.get(getAdapterPosition()).get("deviceid"), datalist.get(getAdapterPosition()).get("name"));
                }
            });
            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final String deviceid = datalist.get(getAdapterPosition()).get("deviceid");
                    Show_Choosetype chooseDialog = new Show_Choosetype(mContext, "SingleDeviceAC", mContext.getResources().getString(R.string.PleaseChoosetheSensor));
                    chooseDialog.show();
                    chooseDialog.Click_listener(new Show_Choosetype.choosetype() {
                        @Override
                        public void back_type(int type) {
                            chooseDialog.dismiss();
                            int pos = positionOf(ACViewHolder.this, deviceid);
                            if (pos < 0) {
                                return;
                            }
                            if (type == 1) {

                                onaclistener.ac_text("", pos + 1, deviceid);
                            }
                            if (type == 2) {

                                onaclistener.ac_del(deviceid, pos);
                            }
                        }

                        @Override
                        public void response(String str, int what) {

                        }
                    });
                    return true;
                }
            });

            // Works like the channel button: the background flips immediately, the listener gets
            // the new power state, and mStatesac is left to the listener.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mStatesac.get(datalist.get(getAdapterPosition()).get("deviceid")) != null) {
                        int value = mStatesac.get(datalist.get(getAdapterPosition()).get("deviceid"));
                        if (value == 1) {
                            view.setBackground(CommonTools.setbackground(mContext, R.drawable.btnsc, 1));
                            onaclistener.ac_click(false, datalist.get(getAdapterPosition()).get("deviceid"));
                        } else if (value == 0) {
                            view.setBackground(CommonTools.setbackground(mContext, R.drawable.btnsn, 1));
                            onaclistener.ac_click(true, datalist.get(getAdapterPosition()).get("deviceid"));
                        }

                    }


                }
            });
        }
    }

    /**
     * Looks up scene rows for the current host whose CHN equals sceneid. Only a single match
     * yields a name, decoded with unicodetostr; zero or several matches give "".
     */
    private String get_scenename(String sceneid) {
        List<ItemDevice> list = LitePal.where("Hostid = ? and Chname = ? and CHN = ?", SystemValue.HOST_ID, "SCENE", sceneid).find(ItemDevice.class);
        if (list.size() == 0) {
            return "";
        } else if (list.size() == 1) {
            return CommonTools.unicodetostr(list.get(0).getName());
        } else {
            return "";
        }
    }
}
