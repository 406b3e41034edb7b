/*
 * Shows a form for a camera's name, user, password and uuid, optionally pre-filled from the shared
 * SystemValue.savecamera map, and reports the outcome through the nested callback interface. The
 * sure button trims all four fields, rejects the form with a toast if any is empty, and otherwise
 * sends type 0 with the values. The sys button copies name, user and password into savecamera,
 * sends type 1 with empty strings, and dismisses. A later dialog built with a non-empty cmd reads
 * that map back, so sys followed by a reopen restores what was typed.
 */
package dialogfolder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ekong.CommonTools;
import com.example.ekong.SystemValue;

import ekong.fest.ekong.R;

/**
 * Dialog that collects a camera's name, user, password and uuid and hands them to the telratro_2
 * listener. Set_listener must be called before the sure or sys buttons are tapped, because both
 * call the listener without a null check.
 */
public class Add_Camera extends Dialog {
	private EditText device_name,device_user,device_password,device_uuid;
	private Context mcontext;
	private telratro_2 _telratro;
	/**
	 * Empty by default; any non-empty value, which only the two-argument constructor can set,
	 * turns on pre-filling in Init_page.
	 */
	private String type="";
	public Add_Camera(Context context) {
		super(context);
		mcontext = context;
	}
	public Add_Camera(Context context,String cmd) {
		super(context);
		mcontext = context;
		type= cmd;
	}
	public void Set_listener(telratro_2 listener){
		_telratro = listener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Init_page();
	}
	
	private void Init_page(){
		View view = LayoutInflater.from(mcontext).inflate(R.layout.layout_addcamera, null);
		this.setContentView(view);
		TextView Camera_Title = (TextView) view.findViewById(R.id.camera_title);
		TextView Camera_Cancle = (TextView) view.findViewById(R.id.camera_cancle);
		TextView Camera_Sys = (TextView) view.findViewById(R.id.camera_sys);
		TextView Camera_Sure = (TextView) view.findViewById(R.id.camera_sure);
		device_name = (EditText) view.findViewById(R.id.one_get);
		device_user = (EditText) view.findViewById(R.id.two_get);
		device_password = (EditText) view.findViewById(R.id.three_get);
		device_uuid = (EditText) view.findViewById(R.id.four_get);
		// The uuid entry is read here, but the sys button never writes it, so it keeps whatever
		// value was stored earlier.
		if(!type.equals("")){
			device_name.setText(SystemValue.savecamera.get("name"));
			device_user.setText(SystemValue.savecamera.get("user"));
			device_password.setText(SystemValue.savecamera.get("password"));
			device_uuid.setText(SystemValue.savecamera.get("uuid"));
		}
		Camera_Cancle.setOnClickListener(new clickListener());
		Camera_Sys.setOnClickListener(new clickListener());
		Camera_Sure.setOnClickListener(new clickListener());
		Window dialogWindow = getWindow();
		if (dialogWindow != null) {
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The dialog takes 80% of the screen width, so a 1080 px wide display gives 864 px.
			lp.width = (int) (mcontext.getResources().getDisplayMetrics().widthPixels * 0.80); // 宽度
			dialogWindow.setAttributes(lp);
			dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
			// Clearing this flag lets the soft keyboard interact with the EditTexts in this dialog
			// window.
			dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
	}
	private class clickListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.camera_cancle:
				Add_Camera.this.dismiss();
				break;
			case R.id.camera_sure:
				// Trimming makes whitespace-only input count as empty, so "  " in any field shows
				// the nonull toast and keeps the dialog open.
				String name = device_name.getText().toString().trim();
				String user = device_user.getText().toString().trim();
				String password = device_password.getText().toString().trim();
				String uuid = device_uuid.getText().toString().trim();
				if(name.equals("")||user.equals("")||password.equals("")||uuid.equals("")){
					CommonTools.Show_Toast(mcontext.getResources().getString(R.string.nonull), mcontext);
				}else{
					// The uuid EditText itself is passed as the view argument, alongside the
					// trimmed strings.
					_telratro.back(0, name, user, password, uuid, device_uuid);
					Add_Camera.this.dismiss();
				}
				break;
			case R.id.camera_sys:
				// Stores the untrimmed text; each if/else pair ends up storing the field's current
				// text, which is "" when it is blank.
				if(!device_name.getText().toString().equals("")){
					 SystemValue.savecamera.put("name",device_name.getText().toString());
				}else
					SystemValue.savecamera.put("name","");
				if(!device_user.getText().toString().equals("")){
					 SystemValue.savecamera.put("user",device_user.getText().toString());
				}else
					SystemValue.savecamera.put("user","");
				if(!device_password.getText().toString().equals("")){
					 SystemValue.savecamera.put("password",device_password.getText().toString());
				}else
					SystemValue.savecamera.put("password","");
				// Type 1 carries no values; the listener gets only the uuid field's view and must
				// read anything else from savecamera.
				_telratro.back(1, "","","","",device_uuid);
				Add_Camera.this.dismiss();
				break;
			}
			
		}
		
	}
	/**
	 * Type is 0 from the sure button with the trimmed values, and 1 from the sys button with empty
	 * strings.
	 */
	public interface telratro_2{
		void back(int type,String name,String user,String password,String uuid,View view);
	}
}
