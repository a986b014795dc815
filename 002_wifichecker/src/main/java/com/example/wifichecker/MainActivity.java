/*
 * Shows the connected Wifi network's SSID, link speed and signal strength, refreshing every 3
 * seconds, and switches Wifi off once the link speed drops below 10. A receiver for Wifi state
 * changes, registered in onCreate, starts or stops two Handler loops. callback reads the
 * connection info and stores the link speed in the shared speed field; callback2 reads that field
 * every 5 seconds. onDestroy unregisters the receiver and removes both loops.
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
    TextView tv;
    WifiManager wifiManager,wifiManager2;
    WifiInfo wifiInfo, wifiInfo2;
    int speed;


    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This broadcast is sticky, so registering in onCreate delivers the current state at
            // once and starts the loops if Wifi is already on.
            if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED){
                hd.post(callback);
                // The 10-second delay lets callback store a first reading, since speed starts at 0
                // and would otherwise switch Wifi off at once.
                hd2.postDelayed(callback2, 10000L);
            }else{
                hd.removeCallbacks(callback);
                hd2.removeCallbacks(callback2);
                tv.setText("Wifi가 비활성화 상태입니다.");
            }
        }
    };


    Handler hd2 = new Handler();
    // 링크 속도가 10 미만이면 Wifi 연결 종료
    public Runnable callback2 = new Runnable() {
        @Override
        public void run() {
            // Rescheduling comes first, so the check repeats every 5 seconds until the branch
            // below, or Wifi going off, removes it.
            hd2.postDelayed(this, 5000);
            // speed is in Mbps, as last stored by callback, so the cutoff is below 10 Mbps, shown
            // on screen as under 1.25 MBps.
            if(speed<10){
                hd.removeCallbacks(callback);
                hd2.removeCallbacks(callback2);
                wifiManager.setWifiEnabled(false);
                Toast.makeText(MainActivity.this, "Wifi 연결이 종료되었습니다.", Toast.LENGTH_SHORT).show();
                tv.setText("Wifi가 비활성화 상태입니다.");
            }
        }
    };


    Handler hd= new Handler();
    public Runnable callback = new Runnable() {
        @Override
        public void run() {
            if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED){
                wifiManager2 = (WifiManager) getSystemService(WIFI_SERVICE);
                wifiInfo2 = wifiManager2.getConnectionInfo();
                speed = wifiInfo2.getLinkSpeed(); //속도
                // For example, a 72 Mbps link is shown as "9.00MBps".
                double speedMBps = speed/8.0; //Mbps를 MBps로 변환
                String speedText = String.format("%.2f", speedMBps); //소수점 둘째자리 까지 표시
                double psecond =3.0; //업데이트 되는 시간
                String psecondText = String.format("%.2f", psecond); //소수점 둘째자리 까지 표시
                String info = "Wifi Id : "+wifiInfo2.getSSID()+"\n\n"+"Speed : "+speedText+"MBps" +
                        "\n\nPower : "+wifiInfo2.getRssi()+"dBm"+"\n"+
                        "\n"+"Power : "+psecondText+"ms";
                tv.setText(info);
                // The loop is rescheduled only in this branch, so it stops by itself once Wifi is
                // no longer enabled.
                hd.postDelayed(this,3000);
            }else {
                tv.setText("Wifi가 비활성화 상태입니다.");
                hd.removeCallbacks(callback);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tv = findViewById(R.id.tv);

        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver,filter);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both callbacks stops posted runs from touching this activity's views after it
        // is destroyed.
        unregisterReceiver(wifiReceiver);
        hd.removeCallbacks(callback);
        hd2.removeCallbacks(callback2);
    }
}
