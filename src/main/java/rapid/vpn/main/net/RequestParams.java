/*
 * Builds JSON request bodies that describe the device, the app and the user. Every builder puts
 * the same base fields: version name, Android ID, SIM operator code, signing-certificate MD5, user
 * id, premium flag, VPN state and package name. Each then adds its own extras and returns the
 * serialized string, or an empty string if anything throws partway. The user id comes from
 * AppConfig.account, falls back to UserManager's current account, and is left out when both are
 * null.
 */
package rapid.vpn.main.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

import org.json.JSONObject;

import rapid.vpn.main.AppConfig;
import rapid.vpn.main.util.VpnState;
import app.user.UserManager;
import app.model.Account;

public class RequestParams {
    /**
     * Writes one byte as two uppercase hex digits. Masking with 240 (0xF0) and shifting right by 4
     * picks the high nibble, and masking with 15 picks the low nibble. For example, byte -1 gives
     * "FF" and 10 gives "0A". Masking before the shift keeps a negative byte's sign extension from
     * producing a negative index.
     */
    public static void appendHex(byte b, StringBuffer stringBuffer) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        stringBuffer.append(hexDigits[(b & 240) >> 4]);
        stringBuffer.append(hexDigits[b & 15]);
    }

    public static String buildDataParams(Context context, String data) {
        String result = "";
        JSONObject jSONObject = new JSONObject();
        try {
            // "phone" is the telephony service name, and getSimOperator gives the MCC+MNC digits.
            // A null or empty value is normalized to "", so "mnc" is always a string. A missing
            // service would throw here, and the method would then return "".
            String simOperator = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
            String mnc = simOperator == null || "".equals(simOperator) ? "" : simOperator;
            jSONObject.put("version_name", RequestParams.getVersionName(context));
            jSONObject.put("data", data);
            jSONObject.put("android_id", Settings.Secure.getString(context.getContentResolver(), "android_id"));
            jSONObject.put("mnc", mnc);
            // VpnState.state and AppConfig.premium are read when the body is built, so the request
            // reflects the state at that moment.
            jSONObject.put("is_state", VpnState.state);
            Account account = AppConfig.account;
            // The id from AppConfig.account wins. The UserManager lookup is only consulted when
            // that account is null.
            if (account != null) {
                jSONObject.put("uid", account.getUid());
            } else {
                Account currentAccount = UserManager.getInstance().getCurrentAccount();
                if (currentAccount != null) {
                    jSONObject.put("uid", currentAccount.getUid());
                }
            }
            jSONObject.put("md5", RequestParams.getSignatureMd5(context));
            jSONObject.put("is_vip", AppConfig.premium);
            jSONObject.put("package_name", context.getPackageName());
            // The object is serialized only after every put succeeds. An exception at any step
            // leaves result as "".
            result = jSONObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds the connection details passed in to the base fields. Port is sent as a string, while
     * id, connState and time are numbers, all unchanged.
     */
    public static String buildConnectParams(Context context, String host, int id, String port, int connState, long time, String countryName) {
        String result = "";
        JSONObject jSONObject = new JSONObject();
        try {
            String simOperator = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
            String mnc = simOperator == null || "".equals(simOperator) ? "" : simOperator;
            jSONObject.put("version_name", RequestParams.getVersionName(context));
            jSONObject.put("android_id", Settings.Secure.getString(context.getContentResolver(), "android_id"));
            jSONObject.put("mnc", mnc);
            jSONObject.put("port", port);
            jSONObject.put("host", host);
            Account account = AppConfig.account;
            if (account != null) {
                jSONObject.put("uid", account.getUid());
            } else {
                Account currentAccount = UserManager.getInstance().getCurrentAccount();
                if (currentAccount != null) {
                    jSONObject.put("uid", currentAccount.getUid());
                }
            }
            jSONObject.put("id", id);
            jSONObject.put("md5", RequestParams.getSignatureMd5(context));
            jSONObject.put("is_vip", AppConfig.premium);
            jSONObject.put("is_state", VpnState.state);
            jSONObject.put("conn_state", connState);
            jSONObject.put("time", time);
            jSONObject.put("country_name", countryName);
            jSONObject.put("package_name", context.getPackageName());
            result = jSONObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes no caller data. It sends the base fields plus two fixed markers, "unknowkey" set to
     * "callback" and "protocol_category" set to "ss".
     */
    public static String buildCallbackParams(Context context) {
        String result = "";
        JSONObject jSONObject = new JSONObject();
        try {
            String simOperator = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
            String mnc = simOperator == null || "".equals(simOperator) ? "" : simOperator;
            jSONObject.put("version_name", RequestParams.getVersionName(context));
            jSONObject.put("android_id", Settings.Secure.getString(context.getContentResolver(), "android_id"));
            jSONObject.put("mnc", mnc);
            jSONObject.put("is_state", VpnState.state);
            jSONObject.put("is_vip", AppConfig.premium);
            Account account = AppConfig.account;
            if (account != null) {
                jSONObject.put("uid", account.getUid());
            } else {
                Account currentAccount = UserManager.getInstance().getCurrentAccount();
                if (currentAccount != null) {
                    jSONObject.put("uid", currentAccount.getUid());
                }
            }
            jSONObject.put("md5", RequestParams.getSignatureMd5(context));
            jSONObject.put("unknowkey", "callback");
            jSONObject.put("package_name", context.getPackageName());
            jSONObject.put("protocol_category", "ss");
            result = jSONObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Mutates the caller's object in place and also returns its serialization. Keys the caller
     * already set with the same names are overwritten. On failure the object keeps the fields
     * added before the exception, and the return value is "".
     */
    public static String addCommonParams(Context context, JSONObject jSONObject) {
        String result = "";
        try {
            String simOperator = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
            String mnc = simOperator == null || "".equals(simOperator) ? "" : simOperator;
            jSONObject.put("version_name", RequestParams.getVersionName(context));
            jSONObject.put("android_id", Settings.Secure.getString(context.getContentResolver(), "android_id"));
            jSONObject.put("mnc", mnc);
            jSONObject.put("md5", RequestParams.getSignatureMd5(context));
            Account account = AppConfig.account;
            if (account != null) {
                jSONObject.put("uid", account.getUid());
            } else {
                Account currentAccount = UserManager.getInstance().getCurrentAccount();
                if (currentAccount != null) {
                    jSONObject.put("uid", currentAccount.getUid());
                }
            }
            jSONObject.put("is_vip", AppConfig.premium);
            jSONObject.put("is_state", VpnState.state);
            jSONObject.put("package_name", context.getPackageName());
            result = jSONObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getSignatureMd5(Context context) {
        String result = "";
        try {
            // Only the first certificate from GET_SIGNATURES is hashed, and a package with none
            // throws into the catch. The 16-byte MD5 is formatted by bytesToHex as 32 hex digits
            // plus 15 colons, 47 characters in all.
            Signature signature = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(signature.toByteArray());
            String hex = RequestParams.bytesToHex(messageDigest.digest());
            if (hex != null && !"".equals(hex)) {
                result = hex;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName;
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
            // Returns null when the package is not found. Putting a null value into org.json's
            // JSONObject removes the key, so "version_name" is then absent from the body.
            versionName = null;
        }
        return versionName;
    }

    /**
     * Joins the bytes with a colon between them and none after the last one. For example, {10, -1}
     * gives "0A:FF", and an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        int length = bytes.length;
        int index = 0;
        while (index < length) {
            RequestParams.appendHex(bytes[index], stringBuffer);
            if (index < length - 1) {
                stringBuffer.append(":");
            }
            ++index;
        }
        return stringBuffer.toString();
    }
}
