/*
 * Robolectric tests drive MainActivity by faking Wi-Fi connection info on the shadowed
 * WifiManager, sending the Wi-Fi state broadcast and advancing the paused main looper so delayed
 * work fires. JUnit makes a new test instance per method, so the field initializers build a fresh
 * activity each time. Assertions read the TextView text, the Wi-Fi enabled flag and shown toasts.
 */
package com.example.wifichecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String OFF = "Wifi가 비활성화 상태입니다.";

	ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	MainActivity activity = controller.get();
	WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
	TextView tv = activity.findViewById(R.id.tv);

	/**
	 * The activity reads this info only when it next checks, so call it before a broadcast or
	 * before advancing time.
	 */
	void connect(String ssid, int linkSpeed, int rssi) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setLinkSpeed(linkSpeed);
		shadowOf(info).setRssi(rssi);
		shadowOf(wifi).setConnectionInfo(info);
	}

	/**
	 * Running the looper for zero seconds delivers the receiver's work but fires no delayed
	 * refresh.
	 */
	void broadcast(boolean enabled) {
		wifi.setWifiEnabled(enabled);
		activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		pass(0);
	}

	static void pass(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * The speed shown is the link speed divided by eight, so 72 becomes "9.00" and 9 becomes
	 * "1.13".
	 */
	static String readout(String ssid, String mbps, int rssi) {
		return "Wifi Id : \"" + ssid + "\"\n\nSpeed : " + mbps + "MBps\n\nPower : " + rssi + "dBm\n\nPower : 3.00ms";
	}

	@Test
	public void readoutShowsNetworkAndRefreshesEveryThreeSeconds() {
		connect("Home", 72, -50);
		broadcast(true);
		assertEquals(readout("Home", "9.00", -50), tv.getText().toString());
		connect("Cafe", 54, -61);
		// One three-second step runs one refresh, which picks up the new Cafe info without another
		// broadcast.
		pass(3);
		assertEquals(readout("Cafe", "6.75", -61), tv.getText().toString());
	}

	@Test
	public void offNoticeAtBroadcast() {
		broadcast(false);
		assertEquals(OFF, tv.getText().toString());
	}

	@Test
	public void offNoticeWhenSwitchedOffDuringRefreshAndRefreshStops() {
		connect("Home", 72, -50);
		broadcast(true);
		wifi.setWifiEnabled(false);
		// The refresh finds Wi-Fi off and shows the notice; enabling Wi-Fi again without a
		// broadcast keeps the notice, because the refresh loop has stopped.
		pass(3);
		assertEquals(OFF, tv.getText().toString());
		wifi.setWifiEnabled(true);
		pass(3);
		assertEquals(OFF, tv.getText().toString());
	}

	@Test
	public void slowLinkTurnsWifiOffAfterTenSeconds() {
		connect("Home", 9, -50);
		broadcast(true);
		// Nine seconds leaves Wi-Fi on and the tenth turns it off; the later five seconds check
		// that the toast appears only once.
		pass(9);
		assertTrue(wifi.isWifiEnabled());
		pass(1);
		assertFalse(wifi.isWifiEnabled());
		assertEquals("Wifi 연결이 종료되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(OFF, tv.getText().toString());
		pass(5);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void linkOfTenKeepsWifiOnUntilALaterCheckFindsItSlow() {
		connect("Home", 10, -50);
		broadcast(true);
		// A link speed of exactly ten is not slow, but a drop to nine is caught within the next
		// five seconds.
		pass(10);
		assertTrue(wifi.isWifiEnabled());
		connect("Home", 9, -50);
		pass(5);
		assertFalse(wifi.isWifiEnabled());
		assertEquals(OFF, tv.getText().toString());
	}

	@Test
	public void afterDestroyNeitherScreenNorWifiChanges() {
		connect("Home", 9, -50);
		broadcast(true);
		// After destroy, a broadcast and twenty seconds change nothing: not the last readout, not
		// the Wi-Fi state, and no toast appears.
		controller.pause().stop().destroy();
		connect("Cafe", 9, -61);
		activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		pass(20);
		assertEquals(readout("Home", "1.13", -50), tv.getText().toString());
		assertTrue(wifi.isWifiEnabled());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
