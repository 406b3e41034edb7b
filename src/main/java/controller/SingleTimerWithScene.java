/*
 * Lets the user pick one of the host's stored scenes for a timer and hands the choice back to the
 * caller. initView reads hostid and timerid, then loads scenes from the LitePal ItemDevice table
 * into two parallel lists: names for display and CHN values as scene ids. initData then binds the
 * list, and a tap returns result code 8 with hostid, timerid and the scene id at that position.
 */
package controller;

import MyDataBase.ItemDevice;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import ekong.fest.ekong.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class SingleTimerWithScene extends BaseActivity
{
    private String hostid;
    private String timerid;
    private List<String> name_list;
    private List<String> scenelist;

    @Override
    protected int initLayout()
    {
        return R.layout.activity_choosescreen;
    }

    @Override
    protected void initView()
    {
        Intent intent = getIntent();
        hostid = intent.getStringExtra("hostid");
        timerid = intent.getStringExtra("timerid");
        datalist = getData();
    }

    /**
     * Both lists are filled in the same loop, so index i in name_list and in scenelist describes
     * the same record. The returned list is name_list itself.
     */
    private List<String> getData()
    {
        name_list = new ArrayList<String>();
        scenelist = new ArrayList<String>();
        List<ItemDevice> light_list;
        // When the table is empty, both lists stay empty and the screen shows no rows.
        List<ItemDevice> data = LitePal.findAll(ItemDevice.class);
        if(data.size() != 0)//检查数据库
        {
            light_list = LitePal.where("Hostid = ? and Chname = ?",hostid,"SCENE").find(ItemDevice.class);//查询Hostid下所有场景
            for (ItemDevice device :light_list)
            {
                // Stored names go through CommonTools.unicodetostr before display.
                name_list.add(CommonTools.unicodetostr(device.getName()));
                scenelist.add(device.getCHN());
            }
        }
        return name_list;
    }

    /**
     * After initView this is the same object as name_list, so the adapter's count and its texts
     * come from one list.
     */
    List<String> datalist;

    @Override
    protected void initData()
    {
        Button csback = (Button)findViewById(R.id.csback);
        csback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        Screenadapter screenadapter = new Screenadapter();
        ListView listView = (ListView) findViewById(R.id.choose_screenlist);
        listView.setAdapter(screenadapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // setResult only hands the extras to the caller, so the SingleDevice component on
                // the intent does not start anything.
                Intent intent = new Intent(SingleTimerWithScene.this,SingleDevice.class);
                intent.putExtra("hostid",hostid);
                intent.putExtra("timerid",timerid);
                // position can index scenelist because it follows the display order of name_list.
                intent.putExtra("sceneid",scenelist.get(position));
                setResult(8,intent);
                finish();
            }
        });
    }

    /**
     * A single holder field is shared by all getView calls; each call reassigns it before use,
     * either from the recycled view's tag or with a new holder.
     */
    ViewHolder holder;
    private class Screenadapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return datalist.size();
        }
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view =  null;
            // A recycled row already carries its holder as a tag, so its views are not looked up
            // again.
            if(convertView != null)
            {
                view = convertView;
                holder = (ViewHolder)view.getTag();
            }else
            {
                view = View.inflate(SingleTimerWithScene.this,R.layout.layout_cs,null);
                holder = new ViewHolder();
                holder.name = (TextView)view.findViewById(R.id.scname);
                holder.image = (ImageView)view.findViewById(R.id.scimage);
                view.setTag(holder);
            }
            holder.name.setText(name_list.get(position));
            // Every row gets the same scene icon.
            holder.image.setImageBitmap(CommonTools.getBitmapStream(SingleTimerWithScene.this,R.drawable.scene_ico));
            return view;
        }
    }

    private class ViewHolder
    {
        ImageView image;
        TextView name;
    }
}
