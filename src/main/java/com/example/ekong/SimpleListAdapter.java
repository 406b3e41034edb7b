package com.example.ekong;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Plain text list, one row layout for three modes:
 * "selectuser": rows are a user name, or "user,password,hostid,maxid,type"; the first field is
 * shown decoded. "historysms": rows are "message,time". "Settingpage": a title with the icon of
 * the same position in the second list.
 */
public class SimpleListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference, so callers may change it and then notify.
     */
    private List<String> list;
    private List<Integer> icons;
    private String type;

    public SimpleListAdapter(Context context, List<String> list, String type) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.type = type;
    }

    public SimpleListAdapter(Context context, List<String> list, List<Integer> icons, String type) {
        this(context, list, type);
        this.icons = icons;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    /**
     * Empties the held list, which is the caller's list too. No notification is sent.
     */
    public void setClear() {
        list.clear();
    }

    public void setchanged(SimpleListAdapter adapter) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.simplelistadapter, parent, false);
        }
        ImageView icon = convertView.findViewById(R.id.simple_icon);
        TextView text = convertView.findViewById(R.id.simple_text);
        TextView time = convertView.findViewById(R.id.simple_time);
        String item = list.get(position);
        icon.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        if (type.equals("selectuser")) {
            text.setText(CommonTools.unicodetostr(item.split(",")[0]));
        } else if (type.equals("historysms")) {
            // The time never holds a comma; the message may.
            int cut = item.lastIndexOf(",");
            text.setText(item.substring(0, cut));
            time.setText(item.substring(cut + 1));
            time.setVisibility(View.VISIBLE);
        } else if (type.equals("Settingpage")) {
            text.setText(item);
            icon.setImageResource(icons.get(position));
            icon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
