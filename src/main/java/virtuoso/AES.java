/*
 * Turns text into Base64 AES ciphertext and back, deriving the key on each call from the
 * passphrase through key. Both directions use the same cipher string and the same key derivation,
 * so only text encrypted here with the same passphrase decrypts.
 */
package virtuoso;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the account settings with AES. The key is the first 16 bytes of the SHA-256 of the
 * passphrase; the text is kept as Base64.
 */
public class AES {

    private static SecretKeySpec key(String passphrase) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(StandardCharsets.UTF_8));
        // AES needs a 16, 24 or 32 byte key. SHA-256 gives 32 bytes, and copyOf keeps the first 16
        // for a 128-bit key.
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    public static String symmetricEncrypt(String text, String passphrase) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(passphrase));
            // On any failure the result is an empty string rather than an exception, and callers
            // store that result as it is.
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            Logger.getLogger(AES.class.getName()).log(Level.SEVERE, null, ex);
            return "";
        }
    }

    /**
     * Returns "" for any text that can't be decrypted with this passphrase.
     */
    public static String symmetricDecrypt(String text, String passphrase) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(passphrase));
            // Both Base64 decoding and the padding check throw on text that wasn't produced here,
            // and a null text throws as well. All of these end in the empty-string result.
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            Logger.getLogger(AES.class.getName()).log(Level.SEVERE, null, ex);
            return "";
        }
    }
}
