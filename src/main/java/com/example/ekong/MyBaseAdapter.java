/*
 * Renders three row styles from one adapter, chosen by the type string given to the constructor.
 * "scene_page" and "room_page" both inflate layout_scene and show an icon plus a name, while
 * "rf_page" inflates layout_rf and shows only a button label. Every row is a Map read through the
 * keys "type", "name", "hostid" and "deviceid". getView reuses rows through ViewHolder tags, and
 * scene rows may take a custom picture whose number is read through CommonTools.getData and turned
 * into a drawable by getpic. The backing list can be replaced through setChangedData, and
 * isChanged reports whether a given list is a different object from the one held.
 */
package com.example.ekong;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class MyBaseAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Stored by reference as passed to the constructor, so setClear empties the caller's own list
	 * object.
	 */
	private List<Map<String, String>> dataList;
	private LayoutInflater layoutInflater;
	/**
	 * Selects the row style in getView and must be non-null there, since getView calls equals on
	 * it; any value other than the three handled ones makes getView return convertView untouched.
	 */
	private String type = "";

	public MyBaseAdapter(Context context, List<Map<String, String>> data,
			String type) {
		this.context = context;
		this.dataList = data;
		this.type = type;
		this.layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Empties the held list in place; unlike setChangedData, it does not call
	 * notifyDataSetChanged.
	 */
	public void setClear() {
		this.dataList.clear();
	}
	public void setChangedData(List<Map<String, String>> newData){
		// Compares by reference. Passing the list already held, even after changing its contents,
		// does nothing, and nothing happens while the held list is null.
		if(dataList != null && dataList != newData){
			dataList = newData;
			notifyDataSetChanged();
		}
	}
	public boolean isChanged(List<Map<String, String>> newData){
		// True when nothing is held or newData is a different object; the same object counts as
		// unchanged even if its contents differ.
		if(dataList == null || dataList != newData){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Maps the stored picture numbers "1" to "15" onto pic1 to pic15, e.g. "7" gives pic7. Any
	 * other string, such as "16" or "", returns 0, which getView treats as no custom picture. The
	 * argument must not be null.
	 */
	private int getpic(String type) {
		int ret = 0;
		if (type.equals("1")) {
			ret = R.drawable.pic1;
		} else if (type.equals("2")) {
			ret = R.drawable.pic2;
		} else if (type.equals("3")) {
			ret = R.drawable.pic3;
		} else if (type.equals("4")) {
			ret = R.drawable.pic4;
		} else if (type.equals("5")) {
			ret = R.drawable.pic5;
		} else if (type.equals("6")) {
			ret = R.drawable.pic6;
		} else if (type.equals("7")) {
			ret = R.drawable.pic7;
		} else if (type.equals("8")) {
			ret = R.drawable.pic8;
		} else if (type.equals("9")) {
			ret = R.drawable.pic9;
		} else if (type.equals("10")) {
			ret = R.drawable.pic10;
		} else if (type.equals("11")) {
			ret = R.drawable.pic11;
		} else if (type.equals("12")) {
			ret = R.drawable.pic12;
		} else if (type.equals("13")) {
			ret = R.drawable.pic13;
		} else if (type.equals("14")) {
			ret = R.drawable.pic14;
		} else if (type.equals("15")) {
			ret = R.drawable.pic15;
		}
		return ret;
	}

	@Override
	public int getCount() {
		// Requires a non-null list, since size is called on it directly.
		return this.dataList.size();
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
		// When type matches none of the branches below, this is returned as passed and may be
		// null.
		View localView = convertView;
		if ((this.type).equals("scene_page")) { // 场景按钮
			ViewHolder3 viewHolder = null;
			// A fresh row is inflated into parent without being attached, and its views are cached
			// in a ViewHolder3 tag.
			if (localView == null) {
				viewHolder = new ViewHolder3();
				localView = layoutInflater.inflate(R.layout.layout_scene, parent, false);
				viewHolder.main = (LinearLayout) localView.findViewById(R.id.gridviewmain);
				viewHolder.scene_text = (TextView) localView.findViewById(R.id.sceneadaptertextview);
				// Records the layout's own text size in pixels so that later binds can restore it
				// after a long name shrank the text.
				viewHolder.text_size = viewHolder.scene_text.getTextSize();
				viewHolder.scene_image = (ImageView) localView.findViewById(R.id.sceneadapterimage);
				localView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder3) localView.getTag();
			}
			Drawable drawable1;
			// The pressed-state background is reapplied on every bind, for new and recycled rows
			// alike.
			drawable1 = CommonTools.setbackground(context, R.drawable.listview_press, 1);
			viewHolder.main.setBackground(drawable1);
			Map<String, String> scene = dataList.get(position);
			String scenetype = scene.get("type");
			String scenename = scene.get("name");
			String hostid = scene.get("hostid");
			String deviceid = scene.get("deviceid");
			Drawable drawable;
			if (scenename != null) {
				// Names longer than six characters, counted before unicodetostr decoding, drop to
				// 10 scaled pixels. Shorter names get the cached pixel size back, so a recycled
				// row does not keep the small size.
				if(scenename.length() > 6) {
					viewHolder.scene_text.setTextSize(10);
					viewHolder.scene_text.setText(CommonTools.unicodetostr(scenename));
				} else {
					viewHolder.scene_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.text_size);
				}
				viewHolder.scene_text.setText(CommonTools.unicodetostr(scenename));
			}
			if (scenetype != null) {
				 // A custom picture number is stored under the key hostid+deviceid+"picscene",
				 // e.g. "h1d2picscene" for hostid h1 and deviceid d2. A non-empty value that
				 // getpic maps to a drawable takes priority. An empty value, or one for which
				 // getpic returns 0, falls back to the default icon for the row's type.
				 if(!CommonTools.getData(context, hostid+deviceid+"picscene").equals("")){
					 String num = CommonTools.getData(context, hostid+deviceid+"picscene");
					 if(getpic(num) == 0){
		    			 // Only SCENE and ARMSMS have default icons; other types set no image
		    			 // here.
		    			 if (scenetype.equals("SCENE")) {
								drawable = CommonTools.setbackground(context,R.drawable.scene_ico, 1);
								viewHolder.scene_image.setImageDrawable(drawable);
							}else if(scenetype.equals("ARMSMS")){
								drawable = CommonTools.setbackground(context,R.drawable.sms_screenico, 1);
								viewHolder.scene_image.setImageDrawable(drawable);
							}
		    		 }else{
								drawable = CommonTools.setbackground(context,getpic(num), 1);
								viewHolder.scene_image.setImageDrawable(drawable);
		    		 }
				}else{
					if (scenetype.equals("SCENE")) {
						drawable = CommonTools.setbackground(context,R.drawable.scene_ico, 1);
						viewHolder.scene_image.setImageDrawable(drawable);
					}else if(scenetype.equals("ARMSMS")){
						drawable = CommonTools.setbackground(context,R.drawable.sms_screenico, 1);
						viewHolder.scene_image.setImageDrawable(drawable);
					}
				}
			}
		} else if ((this.type).equals("room_page")) {  //主页面房间下设备列表
			// Device rows cache only the text and image. main and text_size stay unset because
			// this branch never reads them.
			ViewHolder3 viewHolder = null;
			if (localView == null) {
				viewHolder = new ViewHolder3();
				localView = layoutInflater.inflate(R.layout.layout_scene, parent, false);
				viewHolder.scene_text = (TextView) localView.findViewById(R.id.sceneadaptertextview);
				viewHolder.scene_image = (ImageView) localView.findViewById(R.id.sceneadapterimage);
				localView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder3) localView.getTag();
			}
			Drawable drawable;
			Map<String, String> scene = dataList.get(position);
			String scenetype = scene.get("type");
			String scenename = scene.get("name");
			if (scenename != null) {
				// Text size is fixed at 12 on every bind, so no cached size is needed here.
				viewHolder.scene_text.setTextSize(12);
				viewHolder.scene_text.setText(CommonTools.unicodetostr(scenename));
			}
			if (scenetype != null) {
				// The icon is chosen by device code, and several codes share one icon, e.g. PW,
				// SPW, SPW2 and DDM all give the curtain icon; a code not listed sets no image.
				if (scenetype.equals("PL")) {
					drawable = CommonTools.setbackground(context,R.drawable.oneway, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				} else if (scenetype.equals("PP") || scenetype.equals("SPP")) {
					drawable = CommonTools.setbackground(context,R.drawable.socket, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				} else if (scenetype.equals("RF1")) {
					drawable = CommonTools.setbackground(context,R.drawable.wireless, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				} else if (scenetype.equals("PW") || scenetype.equals("SPW") || scenetype.equals("SPW2") ||scenetype.equals("DDM")) {
					drawable = CommonTools.setbackground(context,R.drawable.curtain, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				} else if (scenetype.equals("SPL") || scenetype.equals("SPL2")) {
					drawable = CommonTools.setbackground(context,R.drawable.smart_pl, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				} else if (scenetype.equals("SPD")) {
					drawable = CommonTools.setbackground(context,R.drawable.smart_tg, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				} else if (scenetype.equals("CAMERA") || scenetype.equals("CAMERAEZ")) {
					drawable = CommonTools.setbackground(context,R.drawable.camera, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				} else if (scenetype.equals("AC")) {
					drawable = CommonTools.setbackground(context,R.drawable.aircond, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				} else if(scenetype.equals("TV") || scenetype.equals("STB")
								|| scenetype.equals("MC")){
					drawable = CommonTools.setbackground(context,R.drawable.tv, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("PA")) {
					drawable = CommonTools.setbackground(context,R.drawable.infraredcolor, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("PRO")) {
					drawable = CommonTools.setbackground(context,R.drawable.projector, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("MUS")) {
					drawable = CommonTools.setbackground(context,R.drawable.backgroudmusic, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("RGB")) {
					drawable = CommonTools.setbackground(context,R.drawable.rgb, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("CAC")) {
					drawable = CommonTools.setbackground(context,R.drawable.cac, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("WIN")) {
					drawable = CommonTools.setbackground(context,R.drawable.xinfeng, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("HEA")) {
					drawable = CommonTools.setbackground(context,R.drawable.dinuan, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("CACC") || scenetype.equals("WINC") || scenetype.equals("HEAC")) {
					drawable = CommonTools.setbackground(context,R.drawable.cacc, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				} else if (scenetype.equals("M_SIRDA")) {
					drawable = CommonTools.setbackground(context,R.drawable.smart_irda, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("ADD_Device")) {
					drawable = CommonTools.setbackground(context,R.drawable.all, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("GKWS")) {
					drawable = CommonTools.setbackground(context,R.drawable.w_sensor, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("GKYW")) {
					drawable = CommonTools.setbackground(context,R.drawable.yw_sensor, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("GKYL")) {
					drawable = CommonTools.setbackground(context,R.drawable.yl_sensor, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("GKGZ")) {
					drawable = CommonTools.setbackground(context,R.drawable.gz_sensor, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("GKZY")) {
					drawable = CommonTools.setbackground(context,R.drawable.zy_sensor, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("GKTR")) {
					drawable = CommonTools.setbackground(context,R.drawable.tr_sensor, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
			}else if (scenetype.equals("METER")) {
					drawable = CommonTools.setbackground(context,R.drawable.meter, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("GAS")) {
					drawable = CommonTools.setbackground(context,R.drawable.gas_sensor, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}else if (scenetype.equals("PM25")) {
					drawable = CommonTools.setbackground(context,R.drawable.pm_sensor, 1);
					viewHolder.scene_image.setImageDrawable(drawable);
				}
			}

		} else if ((this.type).equals("rf_page")) {
			// RF rows inflate layout_rf and cache only its button in a ViewHolder1 tag.
			ViewHolder1 viewHolder = null;
			if (localView == null) {
				viewHolder = new ViewHolder1();
				localView = layoutInflater.inflate(R.layout.layout_rf, parent, false);
				viewHolder.btn = (Button) localView.findViewById(R.id.rf_ctr);
				localView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder1) localView.getTag();
			}
			Map<String, String> rf433 = dataList.get(position);
			String name = rf433.get("name");
			if (name != null) {
				// The button shows the decoded name at size 12; a null name leaves whatever text a
				// recycled button already had.
				viewHolder.btn.setTextSize(12);
				viewHolder.btn.setText(CommonTools.unicodetostr(name));
			}
		}
		return localView;
	}

	/**
	 * Holder for rf_page rows, stored as the row's tag.
	 */
	private class ViewHolder1 {
		private Button btn;
	}

	/**
	 * Holder shared by scene_page and room_page rows; main and text_size are filled only for
	 * scene_page.
	 */
	private class ViewHolder3 {
		private ImageView scene_image;
		private TextView scene_text;
		private LinearLayout main;
		private float text_size;
	}
}
