/*
 * Derives one device identifier per process and hashes it with MD5 into a hex string. It prefers
 * the telephony device id. When that is missing or rejected it joins the Android id, or a random
 * UUID kept in private shared preferences, with a string of Build fields. Both the factory and the
 * computed uuid are static, so only the first caller's Context is used and later calls return the
 * cached value.
 */
package com.brivatia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceUuidFactory {
    /**
     * Private preferences file and key that keep the generated fallback id across launches.
     */
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    private static final Object ANDROID_2_2_DEFECT_UUID = "9774d56d682e549c"; // ANDROID_ID value shared by many Android 2.2 devices, so it is not unique.
    private static final BDLogger logger = BDLogger.getLogger(DeviceUuidFactory.class);
    
    private static DeviceUuidFactory instance;
    /**
     * Cached for the whole process; the constructor and getInstance both guard against computing
     * it twice.
     */
    private static String uuid;

    /**
     * Double-checked under the class lock so the uuid is computed once even if the constructor ran
     * more than once.
     */
    private DeviceUuidFactory(Context context) {
        if( uuid == null ) {
            synchronized (DeviceUuidFactory.class) {
                if( uuid == null) {

                    // Try to get the device Id from the Phone Service (telephony)
                    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceId = tm.getDeviceId();
                    // Null, empty, or the all-zero value in isValidDeviceId send the code down the
                    // hardware path.
                    if (!isValidDeviceId(deviceId)) {
                        logger.debug("The TELEPHONY_SERVICE id is null");
                        // We try to get a unique id according to the hardware.
                        
                        String hardwareString = Build.BOARD +
                                                Build.BRAND +
                                                Build.CPU_ABI +
                                                Build.DEVICE +
                                                Build.DISPLAY +
                                                Build.FINGERPRINT +
                                                Build.HOST +
                                                Build.ID +
                                                Build.MANUFACTURER +
                                                Build.MODEL +
                                                Build.PRODUCT +
                                                Build.TAGS +
                                                Build.TYPE +
                                                Build.USER ;
                        logger.debug("The hardware information is " + hardwareString);
                        
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        logger.debug("The android id is " + androidId);
                        // A null Android id, or the shared value above, is replaced by one stored
                        // in preferences and created on first need.
                        if (androidId == null || ANDROID_2_2_DEFECT_UUID.equals(androidId)) {
                        	logger.debug("The android id is not good for our use");
                            final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                            androidId  = prefs.getString(PREFS_DEVICE_ID, null);
                            if (androidId != null) {
                            	logger.debug("Using a stored id that we created in the past: " + androidId);
                            } else {
                            	// We need to create a true random as much as possible
                            	androidId = UUID.randomUUID().toString();
                            	logger.debug("We random a new id and store it: " + androidId);
                            	// commit writes synchronously, so the same random id is read back
                            	// on later launches while the app's data remains.
                            	prefs.edit().putString(PREFS_DEVICE_ID, androidId).commit();
                            }
                        }
                        // The hardware string is appended, so two devices share an id only if both
                        // parts match.
                        deviceId = androidId + hardwareString;
                    } else {
                        logger.debug("using the TELEPHONY_SERVICE id as our UDID - " + deviceId);
                    }
                    // The same input string always hashes to the same uuid.
                    uuid = md5(deviceId);
                    logger.debug("The device uuid (after md5) is " + uuid);
                }
            }
        }
    }

    /**
     * Synchronized so concurrent first calls create one factory; the context matters only on the
     * first call.
     */
    public static synchronized DeviceUuidFactory getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUuidFactory(context);
        }

        return instance;
    }

    /**
     * Checks whether the telephony device id can be used as a unique id.
     */
    private boolean isValidDeviceId(String deviceId) {
        return deviceId != null && deviceId.length() != 0 && !"000000000000000".equals(deviceId);
    }
    
    private static String md5(String unHashedString) {
    	String md5Hash = "";
    	try {
    		MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            // getBytes uses the platform default charset.
            md.update(unHashedString.getBytes());
            byte[] array = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i < array.length; ++i) {
              // Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 becomes 255 and
              // prints as ff rather than ffffffff.
              hexString.append(Integer.toHexString(0xFF & array[i]));
            }
            md5Hash = hexString + ""; 
        } catch (NoSuchAlgorithmException e) {
            logger.debugError(e);
        }
    	return md5Hash;
    }

    public String getDeviceUuid() {
        return uuid;
    }
}
