/*
 * Turns a Base64 payload back into readable text; decode only forwards to decrypt, so the two
 * behave alike.
 */
package rapid.vpn.main.util;

import android.util.Base64;

/**
 * The protocol's payload is the Base64 (standard alphabet) of UTF-8 JSON text. Both methods give
 * the text back, or "" for a null, empty or malformed payload.
 */
public class PayloadDecoder {

    public static String decrypt(String payload) {
        if (payload == null || payload.isEmpty()) {
            return "";
        }
        try {
            return new String(Base64.decode(payload, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String decode(String payload) {
        return decrypt(payload);
    }
}
