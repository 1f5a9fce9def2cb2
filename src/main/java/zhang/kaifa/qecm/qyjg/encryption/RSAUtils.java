/*
 * Loads RSA keys from Base64 text and runs RSA with PKCS#1 padding in either direction. The load
 * methods first turn the text into bytes through Base64Utils, which drops whitespace, then hand
 * them to KeyFactory. The four public crypt methods share doFinal, which builds a new Cipher each
 * time.
 */
package zhang.kaifa.qecm.qyjg.encryption;

import java.security.KeyFactory;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA key loading and encryption ("RSA/ECB/PKCS1Padding"). The encrypt/decrypt methods return null
 * on failure.
 */
public class RSAUtils {

    private static final String RSA = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /** Public key from its Base64 X.509 form. */
    public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        // Line breaks and spaces in the key text are removed before decoding, so a PEM body
        // without its header lines can be passed.
        byte[] buffer = Base64Utils.decode(publicKeyStr);
        // Bytes that are not valid X.509 key data make generatePublic throw, and the exception
        // reaches the caller.
        return KeyFactory.getInstance(RSA).generatePublic(new X509EncodedKeySpec(buffer));
    }

    /** Private key from its Base64 PKCS#8 form. */
    public static PrivateKey loadPrivateKey(String privateKeyStr) throws Exception {
        byte[] buffer = Base64Utils.decode(privateKeyStr);
        // Unlike the crypt methods, a malformed key throws here instead of giving null.
        return KeyFactory.getInstance(RSA).generatePrivate(new PKCS8EncodedKeySpec(buffer));
    }

    /**
     * With PKCS#1 padding, one call takes at most the key size in bytes minus 11; for a 1024-bit
     * key that is 117 bytes. Longer input fails and comes back as null.
     */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) {
        return doFinal(Cipher.ENCRYPT_MODE, data, publicKey);
    }

    public static byte[] encryptDataPri(byte[] data, PrivateKey privateKey) {
        return doFinal(Cipher.ENCRYPT_MODE, data, privateKey);
    }

    public static byte[] decryptData(byte[] data, PrivateKey privateKey) {
        return doFinal(Cipher.DECRYPT_MODE, data, privateKey);
    }

    public static byte[] decryptDataPub(byte[] data, PublicKey publicKey) {
        return doFinal(Cipher.DECRYPT_MODE, data, publicKey);
    }

    /**
     * A new Cipher per call means no state is shared, so calls from different threads do not
     * interfere.
     */
    private static byte[] doFinal(int mode, byte[] data, Key key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, from bad padding to a wrong key, looks the same to the caller: a null
            // result.
            return null;
        }
    }
}
