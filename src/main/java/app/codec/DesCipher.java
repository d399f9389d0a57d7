/*
 * Encrypts and decrypts strings with triple DES in CBC mode with PKCS5 padding, keyed from the
 * static key string. encrypt turns UTF-8 text into ciphertext and passes it through StringEncoder,
 * and decrypt reverses that with StringDecoder. Both derive the key and IV the same way, so their
 * outputs match up only while key is unchanged. Each returns an empty string on any failure.
 */
package app.codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    public static String key = "YOUR_SECRET_KEY";

    public static String decrypt(String message) {
        try {
            byte[] data = new StringDecoder().decodeString(message);
            // Here key still names the static string, because the local SecretKeySpec declared
            // below is not yet in scope. The 16-byte MD5 digest is zero-padded to 24 bytes.
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("md5").digest(key.getBytes(StandardCharsets.UTF_8)), 24);
            // Fill the last 8 bytes of the 24-byte triple-DES key with the first 8 digest bytes
            int i = 16;
            for (int index = 0; index < 8; index++) {
                keyBytes[i] = keyBytes[index];
                i++;
            }
            final SecretKeySpec key = new SecretKeySpec(keyBytes, "DESede");
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            final Cipher decryptCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            decryptCipher.init(Cipher.DECRYPT_MODE, key, iv);
            // doFinal strips the padding, so input whose padding check fails throws here and ends
            // in the empty return below.
            byte[] result = decryptCipher.doFinal(data);
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty result can mean either an empty plaintext or a failure.
            return "";
        }
    }

    public static String encrypt(String msg) {
        try {
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("md5").digest(key.getBytes(StandardCharsets.UTF_8)), 24);
            // Fill the last 8 bytes of the 24-byte triple-DES key with the first 8 digest bytes
            int i = 16;
            for (int index = 0; index < 8; index++) {
                keyBytes[i] = keyBytes[index];
                i++;
            }
            SecretKeySpec key = new SecretKeySpec(keyBytes, "DESede");
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            Cipher encryptCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] plaintext = msg.getBytes(StandardCharsets.UTF_8);
            // Output length is the next multiple of 8 above the input length: 5 UTF-8 bytes give
            // 8, and 8 bytes give 16.
            byte[] ciphertext = encryptCipher.doFinal(plaintext);
            return new StringEncoder().encodeToString(ciphertext);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
