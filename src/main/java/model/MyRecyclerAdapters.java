/*
 * Shows a list of ItemDevice entries as clickable cards on the scene screen, all built from the
 * list_recyclerbtn layout. Entries whose chname is "SCENE" or "SMS" get a matching icon and their
 * decoded name. A tap passes the entry's chname and CHN to the Agencylistener. A long press opens
 * a Show_Choosetype dialog and turns choice 1 into an edit callback and choice 2 into a delete
 * callback. The listener must be set with setInterfaces before the cards are used.
 */
package model;

import MyDataBase.ItemDevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ekong.CommonTools;

import dialogfolder.Show_Choosetype;

import ekong.fest.ekong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * 自定义适配器用于实现场景界面的改变
 * viewType view_type
 * 2    Switch_View
 * 3    Scene_View
 */
public class MyRecyclerAdapters extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Both constructors replace this list with the caller's list. getItemCount also allows a null
     * list and reports 0 for it.
     */
    private ArrayList<ItemDevice> mDatas = new ArrayList<>();
    private Agencylistener agencylistener;
    private HashMap<String,Integer> mStates=new HashMap<>();
    private int Switch_View=2;
    private int Scene_View=3;
    public MyRecyclerAdapters(Context mContext, ArrayList<ItemDevice> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    public MyRecyclerAdapters(Context mContext, ArrayList<ItemDevice> mDatas, HashMap<String, Integer> states) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        mStates = states;
    }

    /**
     * The click handlers call this listener with no null check, so it has to be set before the
     * first tap.
     */
    public void setInterfaces(Agencylistener agencylistener){
        this.agencylistener=agencylistener;
    }
    /**
     * Only the reference is swapped here; the list is redrawn only after the caller notifies the
     * adapter of the change.
     */
    public void setmDatas(ArrayList<ItemDevice> mdatas){
        this.mDatas=mdatas;
    }

    public void setmStates(HashMap<String, Integer> mStates) {
        this.mStates = mStates;
    }

    public interface Agencylistener {
        /**
         * chname and chn are the entry's getChname and getCHN values, read at the moment of the
         * click.
         */
        void agency_sceneclick(View v,String chname,String chn);
        void agency_scenedel(View v,String chname,String chn,int position);
        void agency_scenetext(View v,ItemDevice itemDevice);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout and the same holder class.
        View view= LayoutInflater.from(mContext).inflate(R.layout.list_recyclerbtn, parent, false);
        return new SceneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SceneViewHolder) {
            SceneViewHolder mholder = (SceneViewHolder) holder;
            // An entry with any other chname leaves the image and text as the holder already had
            // them.
            if (mDatas.get(position).getChname().equals("SCENE")){
                mholder.image.setBackground(CommonTools.setbackground(mContext,R.drawable.scene_ico,1));
                mholder.textView.setText(CommonTools.unicodetostr( mDatas.get(position).getName()));
            } else if (mDatas.get(position).getChname().equals("SMS")) {
                mholder.image.setBackground(CommonTools.setbackground(mContext,R.drawable.sms_screenico,1));
                mholder.textView.setText(CommonTools.unicodetostr( mDatas.get(position).getName()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0, so an empty adapter is shown.
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    public class SceneViewHolder extends RecyclerView.ViewHolder {
        CardView btnClick;
        TextView textView;
        ImageView image;
        SceneViewHolder(View view) {
            super(view);
            image=view.findViewById(R.id.image);
            btnClick = view.findViewById(R.id.cv_demos);
            textView=view.findViewById(R.id.scenetext);
            btnClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the holder's current place in the list, not the
                    // place it had when it was bound.
                    agencylistener.agency_sceneclick(view,mDatas.get(getAdapterPosition()).getChname(),mDatas.get(getAdapterPosition()).getCHN());
                }
            });
            btnClick.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    String source="SingleScene";
                    // These values are taken at the long press and checked again once the user has
                    // chosen, because the list can change while the dialog is open.
                    final String chname = mDatas.get(getAdapterPosition()).getChname(), chn = mDatas.get(getAdapterPosition()).getCHN();
                    final Show_Choosetype show_choosetype= new Show_Choosetype(mContext,source,mContext.getResources().getString(R.string.PleaseChoosetheSensor));
                    show_choosetype.show();
                    show_choosetype.Click_listener(new Show_Choosetype.choosetype() {
                        @Override
                        public void back_type(int type){
                            show_choosetype.dismiss();
                            // The position is read when the choice is made, and nothing is done
                            // unless it still holds the long-pressed scene.
                            int pos = getAdapterPosition();
                            // For example, if the holder has been rebound to another entry while
                            // the dialog was open, its CHN or chname no longer matches and the
                            // choice is dropped.
                            if (pos == RecyclerView.NO_POSITION || pos >= mDatas.size() || !Objects.equals(chn, mDatas.get(pos).getCHN()) || !Objects.equals(chname, mDatas.get(pos).getChname())) {
                                return;
                            }
                            if (type==1){
                                agencylistener.agency_scenetext(view,mDatas.get(pos));
                            }
                            if (type==2) {
                                // The delete callback gets the position checked just above,
                                // together with the values taken at the long press.
                                agencylistener.agency_scenedel(view, chname, chn, pos);
                            }
                        }
                        @Override
                        public void response(String conse,int type){

                        }
                    });
                    // Returning true marks the long press as handled, so the tap listener does not
                    // also fire.
                    return true;
                }
            });
        }
    }//场景按钮视图SceneViewHolder
}
