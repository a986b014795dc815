/*
 * Shows the connected Wi-Fi network's SSID, link speed in MB/s, RSSI and a fixed latency figure,
 * refreshing every 3 s, and turns Wi-Fi off when the link speed drops below 10. A receiver for
 * Wi-Fi state changes starts the refresh on hd immediately and the speed check on hd2 after 10 s;
 * on any other state it cancels both. The refresh writes the shared speed field that the check
 * reads.
 */
package com.example.wifichecker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity {
	
	WifiManager wifiManager;
	WifiInfo wifiInfo;
	TextView tv;
	WifiManager wifiManager2;
	WifiInfo wifiInfo2;
	/**
	 * Last link speed read by callback; it is 0 until the first refresh, which the 10 s delay
	 * before the first check lets run first.
	 */
	int speed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		tv = findViewById(R.id.tv);
		
		wifiManager=(WifiManager)getSystemService(Context.WIFI_SERVICE);

		wifiInfo = wifiManager.getConnectionInfo();
		
		
		IntentFilter f = new IntentFilter();
		f.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(wifiReceiver, f);		
		
	}
	
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Reads the current state from the manager instead of the intent extras.
			if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				hd.post(callback);
				hd2.postDelayed(callback2, 10000);
			} else {
				hd.removeCallbacks(callback);
				hd2.removeCallbacks(callback2);
				tv.setText("Wifi가 비활성화 상태입니다.");
			}
		}
	};
	
	Handler hd2 = new Handler();
	// Turns Wi-Fi off when the last measured link speed is below 10 Mbps
	public Runnable callback2 = new Runnable() {
		public void run() {
			// Reposts itself every 5 s before checking, so the check keeps repeating while Wi-Fi
			// stays on and the speed stays at 10 or above.
			hd2.postDelayed(this, 5000);
			if(speed < 10) {
				
				// Removing both runnables cancels the refresh and the repost made at the top of
				// this run.
				hd.removeCallbacks(callback);
				hd2.removeCallbacks(callback2);
				wifiManager.setWifiEnabled(false);
				Toast.makeText(MainActivity.this, "Wifi 연결이 종료되었습니다.", Toast.LENGTH_SHORT).show();
				tv.setText("Wifi가 비활성화 상태입니다.");
			}
		}
	};
	
	Handler hd = new Handler();
	public Runnable callback = new Runnable() {
		public void run() {
			String speedText;
			String latency;
			
			if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				wifiManager2=(WifiManager)getSystemService(Context.WIFI_SERVICE);
		
				wifiInfo2 = wifiManager2.getConnectionInfo();
			
				speed = wifiInfo2.getLinkSpeed();
			
				// Link speed is in Mbps; divide by 8 for MB/s
				double speedMBps = speed/8.0;
				speedText = String.format("%.2f", speedMBps);
		
				// Latency is a constant 3, not a measurement.
				double latencydp = 3;
				latency = String.format("%.2f", latencydp);
			
				String info = "Wifi Id : " + wifiInfo2.getSSID() + "\n" + "\n" +"Speed : " + speedText + "MBps" + "\n" + "\n" + "Power : " + wifiInfo2.getRssi() + "dBm" + "\n" + "\n" + "Power : " + latency + "ms";
				tv.setText(info);
			
				// Reschedules only while Wi-Fi stays enabled, so the else branch ends the loop.
				hd.postDelayed(callback, 3000);
			} else {
				
				tv.setText("Wifi가 비활성화 상태입니다.");
				hd.removeCallbacks(callback);
				
			}
			
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels both loops so neither touches this activity's views after it is destroyed.
		hd.removeCallbacks(callback);
		hd2.removeCallbacks(callback2);
		unregisterReceiver(wifiReceiver);
	}

}
