/*
 * Works out one identifier for the device and keeps it in static fields shared by every instance.
 * The constructor tries, in order: a value saved earlier in the "device_id.xml" preferences; the
 * uppercased ANDROID_ID, unless it is blank or equals one fixed excluded value; and finally a
 * value built from the Wi-Fi MAC address or from a UUID. Only that last kind of result is written
 * back to the preferences.
 */
package cn.braretra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 用于获取设备的唯一标识
 * 
 * 
 */
public class DeviceId {

	protected static String deviceId;

	protected static UUID uuid;

	public DeviceId(Context context) {
		final String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// Taking the class lock makes concurrent constructors read and write the static fields and
		// the preferences one at a time.
		synchronized (DeviceId.class) {
			final SharedPreferences prefs = context.getSharedPreferences(
					"device_id.xml", Context.MODE_PRIVATE);
			final String id = prefs.getString("device_id", null);

			if (!StringUtil.isBlank(id)) {
				// Use the ids previously computed and stored in the prefs file
				deviceId = id;
			} else if (!StringUtil.isBlank(androidId)
					&& !"9774d56d682e549c".equalsIgnoreCase(androidId)) {
				deviceId = androidId.toUpperCase();
			} else {
				String macCase = "";
				try {
					WifiManager wm = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					String mac = wm.getConnectionInfo().getMacAddress();
					if (mac != null) {
						// Builds eight digits, each being the length of one Build field modulo 10,
						// so a seven-character board name gives 7. The MAC with its colons removed
						// is then appended.
						macCase = "" + Build.BOARD.length() % 10
								+ Build.BRAND.length() % 10
								+ Build.ID.length() % 10
								+ Build.MANUFACTURER.length() % 10
								+ Build.MODEL.length() % 10
								+ Build.TAGS.length() % 10
								+ Build.TYPE.length() % 10
								+ Build.USER.length() % 10;
						String macNew = mac.replaceAll(":", "");
						String macTemp1 = "";
						String macTemp2 = "";
						for (int i = 0; i < macNew.length(); i++) {
							final char temp = macNew.charAt(i);
							if (i % 2 == 0)
								macTemp1 = temp + macTemp1;
							else
								macTemp2 = temp + macTemp2;
						}
						macCase += macNew;
					} else {
						final String tmDevice = ((TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE))
								.getDeviceId();
						// Without a MAC, a name-based UUID from the telephony device id bytes is
						// used, or a random UUID when that id is null. Below it becomes 32
						// uppercase hex characters.
						uuid = tmDevice != null ? UUID.nameUUIDFromBytes(//
								tmDevice.getBytes("utf8")) : UUID.randomUUID();
					}
				} catch (final UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
				if (macCase.equalsIgnoreCase("")) {
					macCase = uuid.toString().replace("-", "").toUpperCase();
				}
				deviceId = macCase;
				prefs.edit().putString("device_id", macCase).commit();
			}
		}
	}

	/**
	 * Returns the value set by the latest constructor run, or null before any has run.
	 */
	public String getDeviceId2() {
		return deviceId;
	}
}
