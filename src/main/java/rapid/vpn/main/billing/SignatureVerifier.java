/*
 * Validates a billing purchase by checking its RSA signature against the public key. Any problem
 * gives false rather than an exception.
 */
package rapid.vpn.main.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature: SHA1withRSA over the purchase data, with the app's X.509 public
 * key given in Base64.
 */
public class SignatureVerifier {

    /**
     * False for empty input, a bad key or signature, or data that does not match.
     */
    public static boolean verifyPurchase(String base64Key, String data, String signature) {
        // If any of the three is empty or null, the check fails at once, before any crypto object
        // is built.
        if (TextUtils.isEmpty(base64Key) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key text must be Base64 of a DER SubjectPublicKeyInfo. Malformed Base64 or bad
            // key bytes throw and end in the catch.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The data is hashed as its UTF-8 bytes, so it has to be exactly the purchase text
            // that was signed, byte for byte.
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
