/*
 * Runs the login screen: the first-use agreement dialog, username/password login, a QR-code path
 * to a host id, and a jump to Wi-Fi configuration. A valid login sends a LOGIN request through
 * LoginModle; the reply's host id is matched against LitePal UserAction rows, and Gestureslock
 * then opens to set or check a gesture password. A scan fills SystemValue.HOST_ID and prompts for
 * a password; a GETINFOR request then returns the username, which mHandler writes into the fields.
 * Shared state travels through the static SystemValue fields and the shared-data keys "Agreement"
 * and "camerasys".
 */
package controller;

import MyDataBase.UserAction;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import application.AppApplication;

import com.example.ekong.CommonTools;
import com.example.ekong.Gestureslock;
import com.example.ekong.ScanActivity;
import com.example.ekong.SystemValue;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import dialogfolder.FirstLoginDialog;
import dialogfolder.OneEdittext;

import ekong.fest.ekong.R;

import java.util.List;

import model.LoginModle;
import model.LoginUser;

import org.litepal.LitePal;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText user, password;
	/**
	 * Trimmed username as typed, passed to Gestureslock as "Userid", while SystemValue.user holds
	 * the strtounicode form.
	 */
	private String Myuser;
	/**
	 * Set when the returned host id starts with "000000"; it is saved on new rows, passed as
	 * "mark" and reset in onDestroy.
	 */
	private boolean Itemmark = false;
	/**
	 * Kept so that onDestroy can detach and recycle its bitmap.
	 */
	private BitmapDrawable backgrounddrawable;

	@Override
	protected void initView() {
		// 展示用户协议
		Show_Agreement();
		
		LinearLayout relativayout = (LinearLayout) findViewById(R.id.landrelayout);
		backgrounddrawable = CommonTools.setbackground(
				LoginActivity.this, R.drawable.landbackground, 1);
		relativayout.setBackground(backgrounddrawable);

		findViewById(R.id.landsys).setOnClickListener(this);
		findViewById(R.id.land).setOnClickListener(this);
		findViewById(R.id.configwifi).setOnClickListener(this);
		TextView jksp_tv = (TextView) findViewById(R.id.jksp);
		// In neutral builds the agreement link is hidden.
		if (AppApplication.isneutral) {
			jksp_tv.setVisibility(View.GONE);
		} else {
			jksp_tv.setVisibility(View.VISIBLE);
		}
		jksp_tv.setOnClickListener(this);
		
		Intent intent = getIntent();
		user = (EditText) findViewById(R.id.user);
		password = (EditText) findViewById(R.id.password);

		// Pre-fills the fields from extras, e.g. when DeviceWifiConifg returns here with "land".
		user.setText(intent.getStringExtra("username"));
		password.setText(intent.getStringExtra("password"));
	}
	//展示用户协议
	private void Show_Agreement() {
		// The non-cancelable dialog appears only while the "Agreement" entry reads empty.
		String s = getdataforshare(this, "Agreement");
		if (s.equals("")) {
			FirstLoginDialog firstLogin = new FirstLoginDialog(this);
			firstLogin.setCancelable(false);
			firstLogin.show();
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected int initLayout() {
		return R.layout.landactivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jksp:
			Web_View("http://www.vendor.example/vrxm/ut.htm");
			break;
		case R.id.land:
			// The password and the encoded user are stored in SystemValue before validation;
			// Login_app reads them from there.
			SystemValue.password = password.getText().toString().trim();

			Myuser = user.getText().toString().trim();
			SystemValue.user = CommonTools.strtounicode(user.getText()
					.toString().trim());
			if (user.length() == 0) {
				showToast(R.string.PleaseEntertheUsername);
				return;
			}

			// Passwords must be 6 to 20 ASCII letters or digits, so "abc12" (5 chars) is rejected.
			if (!password.getText().toString().trim()
					.matches("[0-9a-zA-Z]{6,20}")) {
				showToast(R.string.WrongFormatofPassword);
				return;
			}
			// The progress dialog is dismissed in both listener callbacks.
			dialog_show(R.string.PleaseWait);
			//开启登录
			Login_app(SystemValue.MainURL);
			break;
		case R.id.configwifi:
			// 进入配置页面
			Intent intent = new Intent(this, DeviceWifiConifg.class);
			// "land" makes DeviceWifiConifg come back here with the typed credentials; this screen
			// finishes because it is restarted on return.
			intent.putExtra("command", "land");
			if (!user.getText().toString().equals("")) {
				intent.putExtra("username", user.getText().toString());
			}
			if (!password.getText().toString().equals("")) {
				intent.putExtra("password", password.getText().toString());
			}

			startActivity(intent);

			finish();
			break;

		case R.id.landsys:
			// 判断之前是否手机拒绝过
			if (getdataforshare(this, "camerasys").equals("false")
					&& ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				showToast("请前往手机设置中开启相机权限");
				return;
			}

			requestPermission();
			break;
		}
	}
	//网页地址跳转
	public void Web_View(String weburl) {
		Uri uri = Uri.parse(weburl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	//开启登录
	private void Login_app(String url) {
		LoginModle model = new LoginModle();
		Log.d("--=--=",url+"--"+SystemValue.HOST_ID+"----"+SystemValue.user+"--"+SystemValue.channelId);
		
		model.gotoLogin(
				Encode("", datamap("LOGIN", "HOST_APP",
						SystemValue.user, SystemValue.password)), url,
				new LoginModle.OnLoginListener() {
					@Override
					public void loginSuccess(LoginUser user) {
						dialog_dismiss();
						// Only a reply of type "LOGIN" proceeds; any other type just closes the
						// dialog.
						if (user.getType().equals("LOGIN")) {
							SystemValue.HOST_ID = user.getHostid();
							// E.g. host id "000000123" sets Itemmark to true.
							if (user.getHostid().startsWith("000000")) {
								Itemmark = true;
							}
							// 跳转页面
							//判断当前用户在数据库中是否存在
							Check_Database(SystemValue.HOST_ID);
						}
					}

					@Override
					public void loginFailed(String errorInfo) {
						dialog_dismiss();
						showToast(errorInfo);
					}
				});
	}

	private void Check_Database(String hostid) {
		CommonTools.intoData(this, "userinformation", SystemValue.user);
		List<UserAction> userActions = LitePal.where("hostid = ?",
				hostid).find(UserAction.class);
		String action = "";
		// With no row, a new row is inserted with an empty lock password, so the user must set a
		// gesture. Otherwise each row refreshes the stored login, and the last row decides between
		// setting and checking.
		if (userActions.size() == 0) {
			UserAction userdata = new UserAction();
			userdata.setHostid(hostid);
			userdata.setUserid(SystemValue.user);
			userdata.setPassword(SystemValue.password);
			userdata.setLockpassword("");
			userdata.setItemMark(Itemmark);
			userdata.save();
			action = "SetGesturesPassword";

		} else {
			for (UserAction every : userActions) {
				if (!every.getLockpassword().equals("")) {
					update_landvalue(hostid,SystemValue.user,SystemValue.password);
					// A stored lock password is placed in SystemValue so that Gestureslock can
					// check against it.
					SystemValue.lockpassword = every.getLockpassword();
					action = "GetGesturesPassword";
				} else {
					update_landvalue(hostid,SystemValue.user,SystemValue.password);			
					action = "SetGesturesPassword";
				}
			}
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean("mark", Itemmark);
		bundle.putString("Userid", Myuser);
		bundle.putString("ACTION", action);
		startActivity(Gestureslock.class, bundle, true);
	}
	//更新本地数据库中的登录信息
	private void update_landvalue(String hostid,String userid,String password) {
		UserAction userdata = new UserAction();
		userdata.setHostid(hostid);
		userdata.setUserid(userid);
		userdata.setPassword(password);
		// Writes this model's fields to every row with the host id; the lock password is not set
		// on this model.
		userdata.updateAll("hostid = ?", hostid);
		
		SystemValue.HOST_ID = hostid;
		SystemValue.user = userid;
		SystemValue.password = password;
	}

	// 动态获取软件的授权
	private void requestPermission() {
		// Below Android M, permissions are granted at install, so the scan starts at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				Goto_Sys();
			} else {
				// Request code 9 is matched in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 9);
			}
		} else {
			Goto_Sys();
		}
	}

	// 启动二维码扫描
	private void Goto_Sys() {
		// Uses ScanActivity as the capture screen; the scan result comes back in onActivityResult.
		IntentIntegrator intentIntegrator = new IntentIntegrator(LoginActivity.this);
		intentIntegrator.setBeepEnabled(true);
		intentIntegrator.setCaptureActivity(ScanActivity.class);
		intentIntegrator.initiateScan();
	}

	/**
	 * what 0 follows a scan and asks for the host password; what 1 shows the username from
	 * GETINFOR; what 2 sets a plain username.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Log.d("---------", SystemValue.HOST_ID+"-->"+SystemValue.channelId);
				// 弹出密码框
				OneEdittext oneEdittext = new OneEdittext(LoginActivity.this,
						"syspassword", getResources().getString(R.string.Reminder), 
						getResources().getString(R.string.Pleaseenterthepassword));
				oneEdittext.show();
				oneEdittext.setClicklistener(new OneEdittext.valuebackone() {
					
					@Override
					public void Back_Result_ok(View v, String inputPassword) {
						SystemValue.password = inputPassword;
						hideKeyboard(v);
						dialog_show(R.string.PleaseWait);
						LoginModle model = new LoginModle();
						// For GETINFOR the host id is both the Encode key and the user slot of the
						// request.
						model.gotoLogin(
								Encode(SystemValue.HOST_ID, datamap("GETINFOR", "HOST_APP",
										SystemValue.HOST_ID, SystemValue.password)), SystemValue.MainURL,
								new LoginModle.OnLoginListener() {
									
									@Override
									public void loginSuccess(LoginUser user) {
										dialog_dismiss();
										Message message = new Message();
										message.obj =user.getUsername();
										message.what = 1;
										mHandler.sendMessage(message);
									}
									
									@Override
									public void loginFailed(String errorInfo) {
										dialog_dismiss();
										showToast(errorInfo);
									}
								});
						// The prompt closes as soon as the request is sent, before any reply
						// arrives.
						oneEdittext.dismiss();
					}
					
					@Override
					public void Back_Result_cancle(View v) {
						hideKeyboard(v);
						oneEdittext.dismiss();
					}
				});
			}
			
			if (msg.what == 1) {
				String myuser = msg.obj.toString();
				SystemValue.user = myuser;
				
				// SystemValue.user keeps the encoded form, while the field shows it decoded.
				user.setText(CommonTools.unicodetostr(myuser));
				password.setText(SystemValue.password);
				
			}
			if (msg.what == 2) {
				String myuser = msg.obj.toString();
				SystemValue.user = myuser;
				
				user.setText(myuser);
			}
		};
	};

	// 接受返回数据
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 9:
			// The permissions array can be empty for an interrupted request; the "" fallback
			// avoids an index error.
			String permission = permissions.length > 0 ? permissions[0] : "";
			if (permission.equals(Manifest.permission.CAMERA)) {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Goto_Sys();
				} else {
					// Stored "false" makes later scan taps show only the settings hint.
					savedataforshare(this, "camerasys", "false");
					showToast("已取消授权");
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Returns null for results that are not scans; null contents mean the scan was cancelled.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode,
				resultCode, intent);
		if (result != null) {
			if (result.getContents() == null) {
				showToast(getResources().getString(R.string.caperror));
			} else {
				// HOST_ID is set before the password prompt, which reads it for the GETINFOR
				// request.
				SystemValue.HOST_ID = result.getContents();
				Message msg = new Message();
				msg.obj = result.getContents();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setFullwindow(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Detaches the background drawable and recycles its bitmap to free the image memory.
		if (backgrounddrawable != null) {
			// 解除drawable对view的引用
			backgrounddrawable.setCallback(null);
			Bitmap mBitmap = backgrounddrawable.getBitmap();
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
				System.gc();
			}
		}
		if (mHandler != null) {
			// Drops pending messages so that none touch views after destruction.
			mHandler.removeCallbacksAndMessages(null);
		}
		Itemmark = false;
		super.onDestroy();
	}

}
