/*
 * Checks that a string was signed with the private key matching a base64-encoded X.509 public key.
 * verifyData rejects empty inputs, parses the key with parsePublicKey, then hands off to
 * verifySignature. The algorithm names and log texts are decoded StringDecoder constants.
 * Malformed keys or signatures yield false with a log entry, while a missing algorithm is rethrown
 * as a RuntimeException.
 */
package billing;

import decoder.StringDecoder;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies base64-encoded signatures against a base64-encoded X.509 public key.
 */
public final class SignatureVerifier {

    /**
     * Decoded once during class initialization and shared by every log call below.
     */
    public static final String TAG = StringDecoder.decode("", "");
    public static final String KEY_ALGORITHM = StringDecoder.decode("", "");
    public static final String SIGNATURE_ALGORITHM = StringDecoder.decode("", "");

    /**
     * Verifies that the data was signed with the given signature.
     *
     * @param base64PublicKey the base64-encoded public key to use for verifying.
     * @param signedData      the signed string (signed, not encrypted)
     * @param signature       the base64-encoded signature for the data, signed with the private key
     * @return true if the signature is valid for the data
     */
    public static boolean verifyData(String base64PublicKey, String signedData, String signature) {
        // TextUtils.isEmpty treats null and empty strings alike, so any null argument returns
        // false before parsing starts.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, StringDecoder.decode("", ""));
            return false;
        }
        try {
            PublicKey key = parsePublicKey(base64PublicKey);
            return verifySignature(key, signedData, signature);
        }
        catch (IOException e) {
            Log.e(TAG, StringDecoder.decode("", "") + e.getMessage());
            return false;
        }
    }

    public static PublicKey parsePublicKey(String s) throws IOException {
        try {
            byte[] key = Base64.decode(s, 0);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            // The decoded bytes must form an X.509 SubjectPublicKeyInfo structure for the
            // configured key algorithm.
            return keyFactory.generatePublic(new X509EncodedKeySpec(key));
        }
        catch (NoSuchAlgorithmException e) {
            // A missing algorithm is propagated unchecked instead of being turned into a false
            // result.
            throw new RuntimeException(e);
        }
        catch (InvalidKeySpecException e) {
            String msg = StringDecoder.decode("", "") + e;
            Log.w(TAG, msg);
            // The spec error becomes an IOException carrying the logged text, so verifyData can
            // log it and return false.
            throw new IOException(msg);
        }
    }

    /**
     * Returns a boxed Boolean, but every path returns a literal or throws, so unboxing in
     * verifyData never meets null.
     */
    public static Boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        byte[] bytes;
        try {
            // A malformed signature string is caught on its own so it is logged and yields false
            // rather than propagating.
            bytes = Base64.decode(signature, 0);
        }
        catch (IllegalArgumentException e) {
            Log.w(TAG, StringDecoder.decode("", ""));
            return false;
        }
        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // getBytes uses the platform default charset, so the signer must have signed the same
            // byte encoding of the text.
            sig.update(signedData.getBytes());
            if (!sig.verify(bytes)) {
                Log.w(TAG, StringDecoder.decode("", ""));
                return false;
            }
            return true;
        }
        catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        catch (InvalidKeyException e) {
            // Both key and signature errors fall through to the final false after logging.
            Log.e(TAG, StringDecoder.decode("", ""));
        }
        catch (SignatureException e) {
            Log.e(TAG, StringDecoder.decode("", ""));
        }

        // Reached only after an InvalidKeyException or a SignatureException.
        return false;
    }

}
