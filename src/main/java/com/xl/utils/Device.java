/*
 * Builds a device identifier string for the login data. GetDeviceGuid concatenates the telephony
 * device id with ANDROID_ID and caches the result in mDeviceGuid. If any step throws, it falls
 * back to a value derived from Build fields.
 */
package com.xl.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Device {

    private static final String TAG = "Device";
    private static String mDeviceGuid = "";

    public static String GetDeviceGuid() {
        try {
            // The cache is filled only on success; after an exception the fallback is returned but
            // not stored, so the next call tries again.
            if (mDeviceGuid.isEmpty()) {
                String deviceId = getIMEI(Cocos2dxActivity.getContext());
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = "";
                }
                Log.d(TAG, "device_id : " + deviceId);
                String androidId = Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId == null) {
                    androidId = "";
                }
                Log.d(TAG, "device_id : " + androidId);
                // When getIMEI has itself fallen back to ANDROID_ID, the same id appears twice,
                // e.g. "abc" becomes "abcabc".
                mDeviceGuid = deviceId + androidId;
                Log.d(TAG, "mDeviceGuid : " + mDeviceGuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return getUniquePsuedoID();
        }
        return mDeviceGuid;
    }

    public static String getIMEI(Context context) {
        try {
            StringBuilder deviceId = new StringBuilder();
            // StringBuilder.append(null) adds the text "null", which is why the next line checks
            // for that string as well as for an empty result; getDeviceId throws SecurityException
            // without phone-state permission, and the catch turns that into the pseudo ID.
            deviceId.append(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
            if (deviceId.length() == 0 || TextUtils.equals(deviceId.toString(), "null")) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (!TextUtils.isEmpty(androidId)) {
                    deviceId.replace(0, deviceId.length(), androidId);
                } else {
                    return getUniquePsuedoID();
                }
            }
            return deviceId.toString().trim();
        } catch (Exception e) {
            return getUniquePsuedoID();
        }
    }

    /**
     * Each term is a string length mod 10, so a single digit, appended after "35". For example,
     * lengths 7, 6, 9, 3, 12, 5, 8 give "357693258". The hashCode of that string becomes the high
     * half of the UUID.
     */
    public static String getUniquePsuedoID() {
        // 使用硬件信息拼凑出一个标识符
        String m_szDevIDShort = "35"
                + //we make this look like a valid IMEI
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;

        try {
            // SERIAL is read by reflection; any failure, including a missing field, goes to the
            // catch, which uses a fixed low half.
            String serial = Build.class.getField("SERIAL").get(null).toString();

            //使用硬件标识符和设备序列号来创建一个唯一ID
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            return new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
        }
    }
}
