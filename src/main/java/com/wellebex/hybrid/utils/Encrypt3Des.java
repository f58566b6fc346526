/*
 * Encrypts and decrypts UTF-8 text with DESede in ECB mode with PKCS5 padding, passing ciphertext
 * as Base64 without line breaks; both directions build their key the same way in cipher.
 */
package com.wellebex.hybrid.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES(DESede)加解密，密文以Base64文本保存。
 * 密钥由sEncryptKey1、调用时传入的key和sEncryptKey2组合后经MD5得出
 */
public class Encrypt3Des {

	/**
	 * Both parts are mutable statics, so they must hold the same values when decrypting as when
	 * encrypting, or earlier ciphertext won't decrypt.
	 */
	public static String sEncryptKey1 = "";

	public static String sEncryptKey2 = "";

	public static String encrypt(String value, String encryptKey) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE, encryptKey).doFinal(value.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decrypt(String value, String encryptKey) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE, encryptKey).doFinal(Base64.decode(value, Base64.NO_WRAP));
		return new String(data, "UTF-8");
	}

	private static Cipher cipher(int mode, String encryptKey) throws Exception {
		String material = sEncryptKey1 + (encryptKey == null ? "" : encryptKey) + sEncryptKey2;
		byte[] md5 = MessageDigest.getInstance("MD5").digest(material.getBytes("UTF-8"));
		byte[] key = new byte[24];
		// The 16-byte digest fills the 24 key bytes as digest bytes 0 to 15 followed by 0 to 7
		// again, so the first and third DES keys are the same.
		System.arraycopy(md5, 0, key, 0, 16);
		System.arraycopy(md5, 0, key, 16, 8);
		SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, secretKey);
		return cipher;
	}
}
