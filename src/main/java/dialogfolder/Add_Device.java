/*
 * Shows a titled dialog whose grid lists either security items or device types, chosen by the cmd
 * string, and reports the tapped grid position to an optional listener. init is called from
 * onCreate and builds the same layout, width and cancel button for both "add_safe" and
 * "add_device", differing only in the adapter: MyAdapter has 8 entries and MyAdapter1 has 27. Any
 * other cmd sets no content view and attaches no adapter. Only the position is passed on, so the
 * caller must map it using the same ordering as the active adapter's arrays.
 */
package dialogfolder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ekong.CommonTools;

import ekong.fest.ekong.R;

public class Add_Device extends Dialog {
	Context context;
	private String Title;
	/**
	 * Optional; while it is null, grid taps are ignored.
	 */
	private add_deviceInterface add_deviceInterface_;
	GridView gridView;
	/**
	 * Compared with equals in init, so it must be non-null; only "add_safe" and "add_device"
	 * produce content.
	 */
	private String cmd;
	public Add_Device(Context context, String Title,String cmd) {
		super(context);
		this.context = context;
		this.Title = Title;
		this.cmd = cmd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		init();
	}

	private void init() {
		// Security branch: eight alarm and scene entries backed by MyAdapter.
		if (cmd.equals("add_safe")) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_add, null);
			this.setContentView(view);
			TextView add_device_dialog = (TextView) view
					.findViewById(R.id.add_device_dialog);
			Button cancel = (Button) view.findViewById(R.id.cancel);

			gridView = (GridView) view.findViewById(R.id.device_gird);

			add_device_dialog.setText(Title);
			Window dialogWindow = this.getWindow();
			if (dialogWindow != null) {
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				// 80% of the screen width, so a 720 px wide display gives 576 px.
				lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8); // 宽度
				dialogWindow.setAttributes(lp);
			}

			cancel.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Add_Device.this.dismiss();
				}
			});
			gridView.setAdapter(new MyAdapter());
			gridView.setOnItemClickListener(new OnItem());
		}
		else if (cmd.equals("add_device")) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_add, null);
			this.setContentView(view);
			TextView add_device_dialog = (TextView) view
					.findViewById(R.id.add_device_dialog);
			Button cancel = (Button) view.findViewById(R.id.cancel);

			gridView = (GridView) view.findViewById(R.id.device_gird);

			add_device_dialog.setText(Title);
			Window dialogWindow = this.getWindow();
			if (dialogWindow != null) {
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8); // 宽度
				dialogWindow.setAttributes(lp);
			}

			cancel.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Add_Device.this.dismiss();
				}
			});
			gridView.setAdapter(new MyAdapter1());
			gridView.setOnItemClickListener(new OnItem());
		}
	}


	/*
	 * 子项点击事件的具体实现
	 */
	private class OnItem implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The field is read on every tap, so setClicklistener may be called before or after
			// the dialog is shown.
			if(add_deviceInterface_!=null){
				add_deviceInterface_.Get_Position(position);
			}
		}

	}

	public void setClicklistener(add_deviceInterface add_deviceInterface_) {
		this.add_deviceInterface_ = add_deviceInterface_;
	}

	public interface add_deviceInterface {
		public void Get_Position(int Pos);
	}

	/*
	 * 适配器
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Parallel to icon_name by index; getCount uses this array's length of 8, so icon_name
		 * must have at least as many entries.
		 */
		private Integer[] icon = new Integer[] { R.drawable.menci,
				R.drawable.yangang, R.drawable.hongwai, R.drawable.ranqi,
				R.drawable.timenew, R.drawable.backhome, R.drawable.shuijin,
				R.drawable.errorbtn };
		/**
		 * Resolved when the adapter is created in init, using the dialog's context for localized
		 * labels.
		 */
		private String[] icon_name = new String[] {
				context.getString(R.string.WirelessMagneticDoor), context.getString(R.string.SmokeSensor),
				context.getString(R.string.InfraredofHumanBody), context.getString(R.string.GasSensor),
				context.getString(R.string.Timer), context.getString(R.string.SituationModes),
				context.getString(R.string.sj), context.getString(R.string.btnbtn) };

		@Override
		public int getCount() {
			return icon.length;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself; the adapter holds no item objects beyond the two
			// arrays.
			return arg0;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder _ViewHolder;
			// A recycled row already carries its ViewHolder in its tag, which avoids repeating the
			// findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_scene, null);
				_ViewHolder = new ViewHolder();
				_ViewHolder.tv_set = (TextView) convertView
						.findViewById(R.id.sceneadaptertextview);
				_ViewHolder.state = (ImageView) convertView
						.findViewById(R.id.sceneadapterimage);
				convertView.setTag(_ViewHolder);
			} else {
				_ViewHolder = (ViewHolder) convertView.getTag();
			}
			_ViewHolder.state.setImageBitmap(CommonTools.getBitmapStream(
					context, icon[pos]));
			// Label size depends on character count: 4 to 6 characters get 13sp, 7 or more get
			// 8sp, and 3 or fewer keep the current size; for example, a 5-character label gets
			// 13sp.
			if (icon_name[pos].length() > 3 && icon_name[pos].length() < 7) {
				_ViewHolder.tv_set.setText(icon_name[pos]);
				_ViewHolder.tv_set.setTextSize(13);
			} else if (icon_name[pos].length() <= 3) {
				_ViewHolder.tv_set.setText(icon_name[pos]);
			} else if (icon_name[pos].length() >= 7) {
				_ViewHolder.tv_set.setText(icon_name[pos]);
				_ViewHolder.tv_set.setTextSize(8);
			}
			return convertView;
		}

	}

	private class MyAdapter1 extends BaseAdapter {
		/**
		 * 27 icons, with R.drawable.curtain used twice for the Curtains and BidirectionalCurtains
		 * entries; getCount follows this array, so iconName must stay the same length and order.
		 */
		private Integer[] Icon = new Integer[] { R.drawable.oneway,R.drawable.smart_tg,
				R.drawable.smart_pl,R.drawable.curtain,R.drawable.curtain,
				R.drawable.smart_irda,R.drawable.aircond, R.drawable.tv,R.drawable.socket,R.drawable.wireless,R.drawable.camera,
				R.drawable.cac,R.drawable.backgroudmusic,R.drawable.rgb,R.drawable.dinuan,
				R.drawable.xinfeng,R.drawable.projector,R.drawable.cacc,R.drawable.w_sensor,
				R.drawable.yw_sensor,R.drawable.yl_sensor,R.drawable.gz_sensor,R.drawable.zy_sensor,R.drawable.tr_sensor,
				R.drawable.pm_sensor,R.drawable.gas_sensor,R.drawable.meter};
		private String[] iconName;

		/**
		 * The labels are built in the constructor, because they need the outer dialog's context.
		 */
		private MyAdapter1(){
			iconName = new String[] {
				context.getResources().getString(R.string.RegularLights), context.getResources().getString(R.string.DimmableLights),
				context.getResources().getString(R.string.BidirectionalLamps), context.getResources().getString(R.string.Curtains),
				context.getResources().getString(R.string.BidirectionalCurtains), context.getResources().getString(R.string.Transponder),
				context.getResources().getString(R.string.AirConditioner), context.getResources().getString(R.string.Multimedia),
				context.getResources().getString(R.string.Socket),context.getResources().getString(R.string.RF1),
				context.getResources().getString(R.string.Camera),context.getResources().getString(R.string.CAC),
				context.getResources().getString(R.string.back_music),context.getResources().getString(R.string.RGB_change),
				context.getResources().getString(R.string.Dinuan),context.getResources().getString(R.string.XinFeng),
				context.getResources().getString(R.string.Tyy),context.getResources().getString(R.string.ALLDEVICE),
				context.getResources().getString(R.string.wsdcgq),context.getResources().getString(R.string.ywcgq),
				context.getResources().getString(R.string.ylcgq),context.getResources().getString(R.string.gzcgq),
				context.getResources().getString(R.string.zycgq),context.getResources().getString(R.string.trcgq),
				context.getResources().getString(R.string.pmcgq),context.getResources().getString(R.string.gascgq),
				context.getResources().getString(R.string.dbcgq)
		};
		}

		@Override
		public int getCount() {
			return Icon.length;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder _ViewHolder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_scene, null);
				_ViewHolder = new ViewHolder();
				_ViewHolder.tv_set = (TextView) convertView
						.findViewById(R.id.sceneadaptertextview);
				_ViewHolder.state = (ImageView) convertView
						.findViewById(R.id.sceneadapterimage);
				convertView.setTag(_ViewHolder);
			} else {
				_ViewHolder = (ViewHolder) convertView.getTag();
			}
			_ViewHolder.state.setImageBitmap(CommonTools.getBitmapStream(
					context, Icon[pos]));
			// Unlike MyAdapter, every label here uses a fixed 10sp size whatever its length.
			_ViewHolder.tv_set.setTextSize(10);
			_ViewHolder.tv_set.setText(iconName[pos]);
			return convertView;
		}
	}

	/**
	 * Stored as the row view's tag by both adapters, keeping references to the row's icon and
	 * label views.
	 */
	private class ViewHolder {
		public ImageView state;
		public TextView tv_set;
	}
}
