/*
 * Feeds an ExpandableListView from two parallel arrays: groupData gives each group's title and
 * childrenData[g] holds the encoded child entries of group g. getGroupView draws a title with an
 * expand marker. getChildView hands each child string to getdevice_name, which splits it on
 * commas, picks an icon by its first field and builds the label. For most device codes that label
 * includes a room name that Get_RoomName looks up through LitePal. Child rows cache their views in
 * a ViewHolder tag, while group rows mark themselves with tag 0 and are reused only when they
 * carry it.
 */
package com.example.ekong;

import MyDataBase.RoomAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.litepal.LitePal;

import java.util.List;

public class MainAdapter extends BaseExpandableListAdapter {
	/**
	 * Group titles by group index; getGroupView also compares them with two string resources to
	 * decide whether to show a marker.
	 */
	public String[]groupData;
	/**
	 * Row g holds the child strings for group g, and a null row counts as zero children; each
	 * string is parsed by getdevice_name when its row is drawn.
	 */
	private String [][]childrenData;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Takes childrenData before groupData. The inflater is made once here from the context and
	 * reused for every row.
	 */
	public MainAdapter(String[][]childrenData,String[]groupData,Context context){
		this.groupData=groupData;
		this.childrenData=childrenData;
		this.context=context;
		this.inflater=LayoutInflater.from(this.context);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		// Returns the raw comma-separated child string, not the label shown in the row.
		return childrenData[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
	
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The first use inflates layout_addscene and caches its icon and text views in a
		// ViewHolder tag, so recycled rows skip the findViewById lookups.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.layout_addscene, null);
			viewHolder.icon=(ImageView)convertView.findViewById(R.id.groupIcon);
			viewHolder.text=(TextView)convertView.findViewById(R.id.childto);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Clears the icon first because getdevice_name sets an image only for codes it recognises;
		// without this, a recycled row would keep the previous child's icon for an unknown code or
		// an unmatched WSP value.
		viewHolder.icon.setImageDrawable(null);
		viewHolder.text.setText(getdevice_name(childrenData[groupPosition][childPosition],viewHolder.icon));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
	// A negative position or a null row both report zero children.
	if(groupPosition<0){
		return 0;
	}
	if(childrenData[groupPosition]==null){
		return 0;
	}else{return childrenData[groupPosition].length;
	}
		
	}

	@Override
	public Object getGroup(int groupPosition) {
	
		return groupData[groupPosition];
	}

	@Override
	public int getGroupCount() {
		
		return groupData.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
	
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows are tagged 0 below. A recycled view is reused only when it carries that tag;
		// otherwise layout_group is inflated afresh.
		if(convertView==null||(Integer)convertView.getTag()!=0){
			convertView=inflater.inflate(R.layout.layout_group, null);
			convertView.setTag(0);
		}
		
		TextView groupTextView=(TextView)convertView.findViewById(R.id.groupto);
		 if(isExpanded){
			 groupTextView.setText("▽ "+groupData[groupPosition]);
			 
		 }else{
			 groupTextView.setText("△ "+groupData[groupPosition]);	
		 } 
		 // The Modifybinding and morehost titles overwrite the marker text set above, so those two
		 // groups show their bare title whether expanded or not.
		 if(groupData[groupPosition].equals(context.getResources().getString(R.string.Modifybinding))){
        	 groupTextView.setText(groupData[groupPosition]);
        }
		 if(groupData[groupPosition].equals(context.getResources().getString(R.string.morehost))){
			 groupTextView.setText(groupData[groupPosition]);
		 }
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}
	/**
	 * Caches the two child-row views of layout_addscene and is stored as the row's tag.
	 */
	class ViewHolder{
		ImageView icon;
		TextView text;
	}
	/**
	 * 得到设备名字
	 */
	private String getdevice_name(String MacAddr,ImageView image) {	
		String device_name = "";
		Bitmap bitmap;
		// A null entry yields an empty label and leaves the cleared icon empty.
		if (MacAddr == null) {
			return "";
		}
		// Field 0 is the device code that selects the branch. For most codes the label comes from
		// Get_RoomName(fields[3], fields[2], fields[4]), so the entry needs at least five fields,
		// and WSP entries need six. For example "PL,a,h7,d3,n" looks up a room with deviceid d3
		// and hostid h7 and shows that room's name, then "->", then the decoded n.
		String[] MacAddrs = MacAddr.split(",");
		if (MacAddrs[0].equals("PL")) {
			device_name = Get_RoomName(MacAddrs[3], MacAddrs[2],
					MacAddrs[4]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.oneway);
			image.setImageBitmap(bitmap);
		} else if (MacAddrs[0].equals("RF1")) {
			device_name = Get_RoomName(MacAddrs[3], MacAddrs[2],
					MacAddrs[4]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.wireless);
			image.setImageBitmap(bitmap);
		} else if (MacAddrs[0].equals("SPL") || MacAddrs[0].equals("SPL2")) {
			device_name = Get_RoomName(MacAddrs[3], MacAddrs[2],
					MacAddrs[4]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.smart_pl);
			image.setImageBitmap(bitmap);
		} else if (MacAddrs[0].equals("SPD")) {
			device_name = Get_RoomName(MacAddrs[3], MacAddrs[2],
					MacAddrs[4]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.smart_tg);
			image.setImageBitmap(bitmap);
		} else if (MacAddrs[0].equals("SPP") || MacAddrs[0].equals("PP")) {
			device_name = Get_RoomName(MacAddrs[3], MacAddrs[2],
					MacAddrs[4]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.socket);
			image.setImageBitmap(bitmap);
			
		} else if (MacAddrs[0].equals("AC")) {
			device_name = Get_RoomName(MacAddrs[3], MacAddrs[2],
					MacAddrs[4]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.aircond);
			image.setImageBitmap(bitmap);
		}
		else if (MacAddrs[0].equals("CAC")) {
			device_name = Get_RoomName(MacAddrs[3], MacAddrs[2],
					MacAddrs[4]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.cac);
			image.setImageBitmap(bitmap);
		}
		else if (MacAddrs[0].equals("HEA")) {
			device_name = Get_RoomName(MacAddrs[3], MacAddrs[2],
					MacAddrs[4]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.dinuan);
			image.setImageBitmap(bitmap);
		}
		else if (MacAddrs[0].equals("WIN")) {
			device_name = Get_RoomName(MacAddrs[3], MacAddrs[2],
					MacAddrs[4]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.xinfeng);
			image.setImageBitmap(bitmap);
		}
		else if (MacAddrs[0].equals("TV") || MacAddrs[0].equals("STB")
				|| MacAddrs[0].equals("MC")) {
			device_name = Get_RoomName(MacAddrs[3], MacAddrs[2],
					MacAddrs[4]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.tv);
			image.setImageBitmap(bitmap);
		} else if (MacAddrs[0].equals("PW")) {
			device_name = Get_RoomName(MacAddrs[3], MacAddrs[2],
					MacAddrs[4]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.curtain);
			image.setImageBitmap(bitmap);
		} else if (MacAddrs[0].equals("PA")) {
			device_name = Get_RoomName(MacAddrs[3], MacAddrs[2],
					MacAddrs[4]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.infraredcolor);
			image.setImageBitmap(bitmap);
		} else if (MacAddrs[0].equals("MUS")) {
			device_name = Get_RoomName(MacAddrs[3], MacAddrs[2],
					MacAddrs[4]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.backgroudmusic);
			image.setImageBitmap(bitmap);
		} else if (MacAddrs[0].equals("PRO")) {
			device_name = Get_RoomName(MacAddrs[3], MacAddrs[2],
					MacAddrs[4]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.projector);
			image.setImageBitmap(bitmap);
		} else if (MacAddrs[0].equals("RGB")) {
			device_name = Get_RoomName(MacAddrs[3], MacAddrs[2],
					MacAddrs[4]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.rgb);
			image.setImageBitmap(bitmap);
		} else if (MacAddrs[0].equals("SPW") || MacAddrs[0].equals("DDM") || MacAddrs[0].equals("SPW2")) {
			device_name = Get_RoomName(MacAddrs[3], MacAddrs[2],
					MacAddrs[4]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.curtain);
			image.setImageBitmap(bitmap);
		}  else if (MacAddrs[0].equals("SYS_RELAY")) {
			// This code takes its label from a string resource instead of the entry's fields, so
			// only field 0 is read.
			device_name = context.getResources().getString(R.string.CloudSocket);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.socket);
			image.setImageBitmap(bitmap);
		}else if (MacAddrs[0].equals("WSP")||MacAddrs[0].equals("WSP_2")) {
			// Field 4 selects the icon for the values 1, 2, 3, 4, 6, 7 and 8, and any other value
			// leaves the icon empty; the label always comes from field 5.
			if("1".equals(MacAddrs[4]))
			{
				bitmap=CommonTools.getBitmapStream(context, R.drawable.menci);
				image.setImageBitmap(bitmap);
			}else if("2".equals(MacAddrs[4]))
			{
				bitmap=CommonTools.getBitmapStream(context, R.drawable.yangang);
				image.setImageBitmap(bitmap);
			}
			 else if("3".equals(MacAddrs[4]))
			{
				 bitmap=CommonTools.getBitmapStream(context, R.drawable.hongwai);
				 image.setImageBitmap(bitmap);
			}
			 else if("4".equals(MacAddrs[4]))
			{
				 bitmap=CommonTools.getBitmapStream(context, R.drawable.ranqi);
				 image.setImageBitmap(bitmap);
			}

			 else if("8".equals(MacAddrs[4]))
			{
				 bitmap=CommonTools.getBitmapStream(context, R.drawable.backhome);
				 image.setImageBitmap(bitmap);
			}
			else if("6".equals(MacAddrs[4]))
			{
				bitmap=CommonTools.getBitmapStream(context, R.drawable.shuijin);
				image.setImageBitmap(bitmap);
			}else if("7".equals(MacAddrs[4]))
			{
				bitmap=CommonTools.getBitmapStream(context, R.drawable.errorbtn);
				image.setImageBitmap(bitmap);
			}
			device_name = CommonTools.unicodetostr(MacAddrs[5]);
		}else if("TIMER".equals(MacAddrs[0])){
			// TIMER, like ARMSMS below, reads its label from field 2 and does no room lookup.
			device_name = CommonTools.unicodetostr(MacAddrs[2]);
			bitmap=CommonTools.getBitmapStream(context, R.drawable.timenew);
			image.setImageBitmap(bitmap);
		}else if("ARMSMS".equals(MacAddrs[0])){
			bitmap=CommonTools.getBitmapStream(context, R.drawable.sms_screenico);
			image.setImageBitmap(bitmap);
			device_name = CommonTools.unicodetostr(MacAddrs[2]);
		}
		
		// A code matched by no branch returns the empty string with no icon set.
		return device_name;
	}

	/**
	 * 查看房间名字，并接上设备名
	 */
	private String Get_RoomName(String ModeID, String deviceID, String rid) {
		String RoomName = "";
		// Column deviceid is matched against ModeID and column hostid against deviceID; when
		// several rooms match, only the first RoomAction is used.
		List<RoomAction> myroom=LitePal.where("deviceid = ? and hostid = ?", ModeID,deviceID).find(RoomAction.class);
		if (myroom.size() != 0) {
			RoomName = CommonTools
					.unicodetostr((myroom.get(0 ))
							.getName());
			RoomName =RoomName+"->"+CommonTools.unicodetostr(rid);
		} else {
			// With no matching room the label still starts with "->", e.g. "->n" for a decoded
			// name n.
			RoomName ="->"+CommonTools.unicodetostr(rid);
		}	
		return RoomName;
	}
}
