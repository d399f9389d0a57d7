/*
 * Encrypts or decrypts a whole file with AES using the class's fixed key held in myKForEncDec.
 * encrypt and decrypt each read the entire input file into one array, run it through the matching
 * private cipher helper in a single doFinal call, and write the result to the output path. A file
 * written by encrypt is read back by decrypt because both use the same key and the same
 * transformation string.
 */
package com.pridedex.source1.common.util;

import android.annotation.SuppressLint;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("GetInstance")
public class EncryptUtils {

    /**
     * The 16-byte key shared by both file methods; its length selects AES-128, and changing it
     * means files written earlier can no longer be decrypted here.
     */
    private static final byte[] myKForEncDec = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private static byte[] decodeBytes(byte[] key, byte[] data) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        // The bare "AES" transformation leaves mode and padding to the provider default;
        // encodeBytes asks for the same string, so the two helpers stay compatible.
        Cipher instance = Cipher.getInstance("AES");
        instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
        return instance.doFinal(data);
    }

    public static void decrypt(String inputPath, String outPath) throws Exception {
        File file = new File(inputPath);
        FileInputStream fileInputStream = new FileInputStream(file);
        // The whole input is held in memory, since the cipher processes the full array in one
        // doFinal call.
        byte[] encodeBytes = new byte[(int) file.length()];
        fileInputStream.read(encodeBytes);
        File outFile = new File(outPath);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outFile));
        // The output stream was opened before decoding, so a wrong key or corrupted input throws
        // here and leaves the output file created but empty.
        bufferedOutputStream.write(decodeBytes(myKForEncDec, encodeBytes));
        bufferedOutputStream.flush();
        bufferedOutputStream.close();
    }

    private static byte[] encodeBytes(byte[] key, byte[] data) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher instance = Cipher.getInstance("AES");
        instance.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        return instance.doFinal(data);
    }

    public static void encrypt(String inpuPath, String outPath) throws Exception {
        File file = new File(inpuPath);
        FileInputStream fileInputStream = new FileInputStream(file);
        byte[] encodeBytes = new byte[(int) file.length()];
        fileInputStream.read(encodeBytes);
        File outFile = new File(outPath);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outFile));
        bufferedOutputStream.write(encodeBytes(myKForEncDec, encodeBytes));
        bufferedOutputStream.flush();
        bufferedOutputStream.close();

    }

    private static byte[] generateKey(String strKey) throws Exception {
        byte[] seed = strKey.getBytes(StandardCharsets.UTF_8);
        KeyGenerator instance = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.setSeed(seed);
        instance.init(128, secureRandom);
        return instance.generateKey().getEncoded();
    }


}
