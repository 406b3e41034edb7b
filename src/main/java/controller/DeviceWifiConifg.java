/*
 * Lets the user send a Wi-Fi SSID and password to a device over a TCP socket, optionally filling
 * the SSID from a scan of nearby networks after asking for coarse location permission. The
 * launching intent's "command" extra decides where leaving the screen goes: "land" returns to
 * LoginActivity with the carried credentials, and "lock" returns to Gestureslock with the carried
 * action extras. The socket thread, the scan receiver and the permission callback all report
 * through mHandler on the main looper, using the flag_* codes. mHandler then shows the result
 * dialogs, records the permission answer under mykey and starts the scan.
 */
package controller;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.ekong.Gestureslock;

import dialogfolder.ShowDialogOne;
import dialogfolder.ShowWifilist;

import ekong.fest.ekong.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DeviceWifiConifg extends BaseActivity implements View.OnClickListener {
	EditText wifiuser, wifipassword;
	Button search;
	WifiManager wifiManager;
	
	/**
	 * cmd holds the "command" extra; action and action_id are filled only for "lock", and User and
	 * Password only for "land", so that back_page can hand them back.
	 */
	private String cmd = "", action = "", action_id = "",User="",Password="";
	
	private boolean flag;
	/**
	 * SSIDs gathered from scan results; each scan broadcast appends to it before the picker dialog
	 * is shown.
	 */
	List<String> mylist = new ArrayList<>();
	
	/**
	 * Distinct what codes (0 to 4) that mHandler dispatches on.
	 */
	private int flag_ok = 0, flag_error = 1, flag_wifilist = 2,flag_permission_false=3,flag_permission_true=4;
	/**
	 * mykey is the shared-data key whose value is "error" after a refusal and "yes" after a grant.
	 */
	private String mykey="locationflag",mykey1="gpsflag";
	/**
	 * locationcode is the request code that onRequestPermissionsResult matches to recognise the
	 * location request.
	 */
	private int locationcode=100,gpscode = 101;

	@Override
	protected void initView() {
		// 接受前面的action
		Intent intent = getIntent();
		// The launching intent must carry "command", or this equals call has a null receiver.
		cmd = intent.getStringExtra("command");
		if (cmd.equals("lock")) {
			action = intent.getStringExtra("action");
			action_id = intent.getStringExtra("action_id");
			// Defaults to true when the caller sent no "mark".
			flag = intent.getBooleanExtra("mark", true);
		} else if(cmd.equals("land")){
			User= intent.getStringExtra("username");
			Password=intent.getStringExtra("password");
		}

		wifiuser = (EditText) findViewById(R.id.clientnetssid);
		wifipassword = (EditText) findViewById(R.id.clientnetpass);
		search = (Button) findViewById(R.id.searchwifi);
		Button wificonfigback = (Button) findViewById(R.id.wificonfigback);
		Button clientconfig = (Button) findViewById(R.id.clientnetconfig);
		
		search.setOnClickListener(this);
		wificonfigback.setOnClickListener(this);
		clientconfig.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected int initLayout() {
		return R.layout.wificonfig;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wificonfigback:
			back_page();
			break;

		case R.id.searchwifi:
			//判断是否提示过权限消息
			if(getdataforshare(this,mykey).equals("error")){
				showToast("授权失败,可以在设置中打开相关的位置信息权限,确保我们可以为您提供更优质的服务");
			} else {
				//开启权限提示
				AlertDialog.Builder tip = new AlertDialog.Builder(this);
				tip.setMessage("是否需要搜索当前手机的wifi列表,这将会要您授权位置信息的权限!");
				// The positive button is the one that declines; the negative "可以" button goes on
				// to the permission check.
				tip.setPositiveButton("不需要", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				tip.setNegativeButton("可以", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// If the permission is missing it is requested, and the answer arrives in
						// onRequestPermissionsResult; if it is already granted, the scan starts
						// straight through flag_permission_true.
						if (ContextCompat.checkSelfPermission(DeviceWifiConifg.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(DeviceWifiConifg.this, new String[] { android.Manifest.permission.ACCESS_COARSE_LOCATION }, locationcode);
						} else {
							mHandler.sendEmptyMessage(flag_permission_true);
						}
					}
				});
				AlertDialog alertDialog = tip.create();
				alertDialog.show();
			}
			break;

		case R.id.clientnetconfig:
			// Both fields must be non-empty before anything is sent.
			if (wifiuser.getText().toString().equals("")
					|| wifipassword.getText().toString().equals("")) {
				showToast(getResources().getString(R.string.nonull));
			} else {
				config_wifi();
			}

			break;
		}
	}

	// 配置Wifi信息
	private void config_wifi() {
		// Shows the progress dialog, then waits 2000 ms on the main thread before starting the
		// background send.
		dialog_show(R.string.configuring_wifi);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				start_wifi_configuration();
			}
		}, 2000);
	}

	// 链接192.168.4.1:9999,发送指令
	private void start_wifi_configuration() {
		// Socket I/O runs off the main thread, because Android rejects network calls on it; the
		// outcome comes back only as a flag_ok or flag_error message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 192.168.4.1:9999, or the host that ekong.hostconfig names
					Socket socket = new Socket(System.getProperty("ekong.hostconfig", "192.168.4.1"), 9999);
					OutputStream outputStream = socket.getOutputStream();
					byte[] mess = getsocketdata(wifiuser.getText().toString(),
							wifipassword.getText().toString());
					outputStream.write(mess);
					outputStream.close();
					outputStream.flush();
					// Any connect or write failure lands in the IOException branches, so the error
					// dialog sends the user to the Wi-Fi settings.
					mHandler.sendEmptyMessage(flag_ok);

				} catch (UnknownHostException e) {
					mHandler.sendEmptyMessage(flag_error);
					e.printStackTrace();
				} catch (IOException e) {
					mHandler.sendEmptyMessage(flag_error);
					e.printStackTrace();
				}
			}
		}).start();

	}

	// 组装命令
	private byte[] getsocketdata(String wifiusername, String wifipassword) {
		// Builds "EKONG,<len>,0000000000,wificonfig,<ssid>,<pass>,<checksum>"; e.g. ssid "ab" and
		// password "cd" give "EKONG,0043,0000000000,wificonfig,ab,cd,2763".
		int checkcode = 0;
		String skongtype = "EKONG", skongdatalength = "0000";
		String skongid = "0000000000", skongusername = "wificonfig";
		String begindata = wifiusername + "," + wifipassword + ",";
		String sskongdata = skongtype + "," + skongdatalength + "," + skongid + ","
				+ skongusername + "," + begindata;

		// 校验码:所有字符之和对10000取余
		char[] chars = sskongdata.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			checkcode = checkcode + chars[i];
		}
		checkcode = checkcode % 10000;

		// 长度字段:带校验码的整条数据长度,补足4位
		sskongdata = sskongdata + String.valueOf(checkcode);
		// Adding 10000 and dropping the leading digit pads to four digits, e.g. 43 chars → "10043"
		// → "0043". The placeholder was also four chars, so the count matches the final string
		// while it stays under 10000.
		int last = 10000 + sskongdata.length();
		skongdatalength = String.valueOf(last);
		skongdatalength = skongdatalength.substring(1,
				skongdatalength.length());

		sskongdata = skongtype + "," + skongdatalength + "," + skongid + ","
				+ skongusername + "," + begindata + String.valueOf(checkcode);

		byte[] sendbyte = sskongdata.getBytes();
		return sendbyte;
	}

	/**
	 * Bound to the main looper so that messages from the socket thread and the receiver can touch
	 * dialogs and views.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		// 重写handleMessage方法,根据msg中what的值判断是否执行后续操作
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == flag_ok) {
				dialog_dismiss();
				String message = getResources().getString(R.string.connectserver);
				ShowDialogOne showDialogOne = new ShowDialogOne(
						DeviceWifiConifg.this, message, getResources()
								.getString(R.string.Reminder), "wificonfig");
				showDialogOne.setCancelable(false);
				showDialogOne.show();
				showDialogOne.setinterface(new ShowDialogOne.Setinterface() {
					@Override
					public void doconfirm() {
						back_page();
					}
				});
			}
			if (msg.what == flag_error) {
				dialog_dismiss();
				String message = "请确保当前wifi连接的是EKSMART的热点后在进行配置";
				ShowDialogOne showDialogOne = new ShowDialogOne(
						DeviceWifiConifg.this, message, getResources()
								.getString(R.string.Reminder), "wificonfig");
				showDialogOne.setCancelable(false);
				showDialogOne.show();
				showDialogOne.setinterface(new ShowDialogOne.Setinterface() {
					@Override
					public void doconfirm() {
						startActivity(new Intent(
								Settings.ACTION_WIFI_SETTINGS));
					}
				});
			}
			if (msg.what == flag_wifilist) {
				dialog_dismiss();
				
				// Clearing wifiManager makes broadcastReceiver ignore any later scan broadcasts.
				if (wifiManager != null) {
					wifiManager = null;
				}

				// Picking a name from the list only fills the SSID field; the password is still
				// typed by hand.
				ShowWifilist showwifilist = new ShowWifilist(
						DeviceWifiConifg.this, mylist);
				showwifilist.setCancelable(false);
				showwifilist.show();
				showwifilist.setClicklistener(new ShowWifilist.GetWifiNameInterface() {
					
					@Override
					public void getwifiname(String name) {
						wifiuser.setText(name);
					}
				});
			}
			
			if(msg.what == flag_permission_false){
				//不给使用
				savedataforshare(DeviceWifiConifg.this,mykey,"error");
				showToast("授权失败,可以在设置中打开相关的位置信息权限,确保我们可以为您提供更优质的服务");
			}
			
			if(msg.what == flag_permission_true){
				//允许开启权限
				if(search!=null){
					search.setVisibility(View.VISIBLE);
				}
				savedataforshare(DeviceWifiConifg.this,mykey,"yes");
				// Starting the scan is the last step, after the button is shown and "yes" is
				// stored.
				search_wifi();
			}
		};
	};

	// 开始搜索wifi列表
	private void search_wifi() {
		IntentFilter mylect = new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		// The receiver is registered here, before startScan, so it can catch the
		// SCAN_RESULTS_AVAILABLE_ACTION broadcast.
		registerReceiver(broadcastReceiver, mylect);
		dialog_show(R.string.configuring_wifi1);
		wifiManager = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		// Results arrive asynchronously through broadcastReceiver, which reads them from this same
		// wifiManager.
		wifiManager.startScan();
	}

	//动态注册监听
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null) {
				if (intent.getAction().equals(
						WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
					if (wifiManager != null) {
						List<ScanResult> list = wifiManager.getScanResults();
						// Blank SSIDs are skipped. The picker is posted only when the scan
						// returned at least one result.
						if (list != null && list.size() > 0) {
							for (int k = 0; k < list.size(); k++) {
								ScanResult scanResult = list.get(k);
								if (!scanResult.SSID.isEmpty()) {
									mylist.add(scanResult.SSID);
								}
							}
							mHandler.sendEmptyMessage(flag_wifilist);
						}
					}
				}
			} else {
				showToast(getResources().getString(R.string.encrypt_password_open_fail));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setFullwindow(true);
		super.onCreate(savedInstanceState);
	}

	// The answer to the location request: allowed searches the list, refused is stored.
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == locationcode) {
			// An empty grantResults array, from an interrupted request, counts as a refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				mHandler.sendEmptyMessage(flag_permission_true);
			} else {
				mHandler.sendEmptyMessage(flag_permission_false);
			}
		}
	}

	/**
	 * The back key goes through back_page so that the caller's screen and extras are restored.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back_page();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	public void back_page() {
		// An empty command simply finishes; any command other than "", "land" or "lock" leaves the
		// screen open.
		if (cmd.equals("")) {
			finish();
		} else {
			if (cmd.equals("land")) {
				Intent intent = new Intent(DeviceWifiConifg.this,
						LoginActivity.class);
				intent.putExtra("username", User);
				intent.putExtra("password", Password);
				startActivity(intent);
				finish();
			} else if (cmd.equals("lock")) {
				Bundle bundle = new Bundle();
				bundle.putString("Userid", action_id);
				bundle.putString("ACTION", action);
				bundle.putBoolean("mark", flag);
				// Sends back the action, action_id and mark values that were received in initView.
				startActivity(Gestureslock.class, bundle, true);
			}
		}
	}
}
