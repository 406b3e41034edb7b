/*
 * Shows a grid of fifteen labelled scene pictures and records which one the user taps. initData
 * reads hostid and deviceid from the launching intent and fills list_name and list_pic in the same
 * order from string and drawable resources. Myadapter draws cell n from entry n of both lists. A
 * tap saves the 1-based cell number through CommonTools.intoData under a key made from hostid,
 * deviceid and the suffix picscene, then closes the screen. The back button closes it without
 * saving anything.
 */
package com.example.ekong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import controller.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GetScenePic extends BaseActivity {
    /**
     * Both come from intent extras in initData. A missing extra leaves null, and string
     * concatenation in the tap handler then writes the text null into the storage key.
     */
    String hostid,deviceid;
    /**
     * list_name and list_pic are parallel: the adapter reads both at the same position, so they
     * must keep the same length and order. getCount takes the cell count from list_name alone.
     */
    List<String> list_name=new ArrayList<>();
    List<Integer> list_pic=new ArrayList<>();
    String[] Item_name=new String[15];
    int[] Item_pic=new int[15];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-window flag is set before the superclass onCreate runs.
        setFullwindow(true);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView() {
        GridView gridView=findViewById(R.id.scenepicgv);
        gridView.setAdapter(new Myadapter());
        Button back=findViewById(R.id.picback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             GetScenePic.this.finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Positions are zero-based but the stored value is one-based. For example,
                        // tapping the third cell with hostid H1 and deviceid D2 stores 3 under the
                        // key H1D2picscene.
                        CommonTools.intoData(GetScenePic.this,hostid+deviceid+"picscene", String.valueOf(position+1));

                        finish();

            }
        });
    }

    @Override
    protected void initData() {
        hostid=getIntent().getStringExtra("hostid");
        deviceid=getIntent().getStringExtra("deviceid");
        Item_name[0]= this.getResources().getString(R.string.pic1);
        Item_name[1]= this.getResources().getString(R.string.pic2);
        Item_name[2]= this.getResources().getString(R.string.pic3);
        Item_name[3]= this.getResources().getString(R.string.pic4);
        Item_name[4]= this.getResources().getString(R.string.pic5);
        Item_name[5]= this.getResources().getString(R.string.pic6);
        Item_name[6]= this.getResources().getString(R.string.pic7);
        Item_name[7]= this.getResources().getString(R.string.pic8);
        Item_name[8]= this.getResources().getString(R.string.pic9);
        Item_name[9]= this.getResources().getString(R.string.pic10);
        Item_name[10]= this.getResources().getString(R.string.pic11);
        Item_name[11]= this.getResources().getString(R.string.pic12);
        Item_name[12]= this.getResources().getString(R.string.pic13);
        Item_name[13]= this.getResources().getString(R.string.pic14);
        Item_name[14]= this.getResources().getString(R.string.pic15);
        // The arrays only stage the resource values. The grid reads the lists, so the fifteen
        // entries here become fifteen cells.
        for (int i=0;i<Item_name.length;i++){
            list_name.add(Item_name[i]);
        }
        Item_pic[0]=R.drawable.pic1;
        Item_pic[1]=R.drawable.pic2;
        Item_pic[2]=R.drawable.pic3;
        Item_pic[3]=R.drawable.pic4;
        Item_pic[4]=R.drawable.pic5;
        Item_pic[5]=R.drawable.pic6;
        Item_pic[6]=R.drawable.pic7;
        Item_pic[7]=R.drawable.pic8;
        Item_pic[8]=R.drawable.pic9;
        Item_pic[9]=R.drawable.pic10;
        Item_pic[10]=R.drawable.pic11;
        Item_pic[11]=R.drawable.pic12;
        Item_pic[12]=R.drawable.pic13;
        Item_pic[13]=R.drawable.pic14;
        Item_pic[14]=R.drawable.pic15;
        for (int i=0;i<Item_pic.length;i++){
            list_pic.add(Item_pic[i]);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_scenepic;
    }

    /**
     * Holds the two child views of one inflated cell, so a recycled cell skips the findViewById
     * lookups.
     */
    private class ViewHolder1{
        private ImageView imageView;
        private TextView textView;
    }
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_name.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 viewHolder1;
            // A cell is inflated only when the grid has no view to reuse. A reused view carries
            // its holder in the tag that is set just below.
            if(convertView==null){
                viewHolder1 = new ViewHolder1();
                convertView= LayoutInflater.from(GetScenePic.this).inflate(R.layout.layout_scene,parent,false);
                viewHolder1.imageView=convertView.findViewById(R.id.sceneadapterimage);
                viewHolder1.textView=convertView.findViewById(R.id.sceneadaptertextview);
                convertView.setTag(viewHolder1);
            }else{
                viewHolder1=(ViewHolder1)convertView.getTag();
            }
            viewHolder1.textView.setText(list_name.get(position));
            // The picture is rebuilt through CommonTools.setbackground on every bind, including
            // for recycled cells, so each cell shows the drawable for its own position.
            viewHolder1.imageView.setImageDrawable(CommonTools.setbackground(GetScenePic.this,list_pic.get(position),1));
            return convertView;
        }
    }
}
