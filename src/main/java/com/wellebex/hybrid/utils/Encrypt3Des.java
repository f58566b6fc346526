/*
 * Encrypts a string to Base64 text and back, deriving fresh keys for every value from the two
 * static key parts, the caller's key and a random salt. encrypt writes salt, IV and ciphertext,
 * then appends an HMAC over all three; decrypt derives the keys again from the stored salt, checks
 * that HMAC before any decryption, then decrypts the bytes between IV and MAC. For "secret" the 6
 * UTF-8 bytes pad to 16, giving 16 + 16 + 16 + 32 = 80 bytes, or 108 Base64 characters.
 */
package com.wellebex.hybrid.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 存储值的加解密，密文以Base64文本保存：随机盐(16) + 随机IV(16) + AES-CBC密文 + HMAC-SHA256(32)。
 * 密钥由sEncryptKey1、调用时传入的key和sEncryptKey2组合后，加上盐经PBKDF2得出；
 * 密钥不对或密文被改动时，校验不过，解密抛出异常
 */
public class Encrypt3Des {

	/**
	 * Shared by every call of both methods; a value changed between encrypt and decrypt yields
	 * different keys, so the MAC check fails.
	 */
	public static String sEncryptKey1 = "";

	public static String sEncryptKey2 = "";

	private static final int SALT = 16, IV = 16, AES = 16, MAC = 32;

	public static String encrypt(String value, String encryptKey) throws Exception {
		byte[] salt = new byte[SALT];
		new SecureRandom().nextBytes(salt);
		byte[] keys = keys(encryptKey, salt);
		Cipher cipher = cipher(Cipher.ENCRYPT_MODE, keys, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(salt);
		out.write(cipher.getIV());
		out.write(cipher.doFinal(value.getBytes("UTF-8")));
		// The MAC must be computed before it is written: it covers exactly the salt, IV and
		// ciphertext already in the stream.
		out.write(mac(keys, out.toByteArray(), out.size()));
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static String decrypt(String value, String encryptKey) throws Exception {
		byte[] in = Base64.decode(value, Base64.NO_WRAP);
		// Input shorter than 32 bytes makes end negative, and the MAC update then throws.
		int end = in.length - MAC;
		byte[] keys = keys(encryptKey, Arrays.copyOf(in, SALT));
		if (!MessageDigest.isEqual(mac(keys, in, end), Arrays.copyOfRange(in, end, in.length)))
			throw new GeneralSecurityException("密钥不对或密文已改动");
		Cipher cipher = cipher(Cipher.DECRYPT_MODE, keys, new IvParameterSpec(in, SALT, IV));
		return new String(cipher.doFinal(in, SALT + IV, end - SALT - IV), "UTF-8");
	}

	/** PBKDF2得出AES + MAC字节：前面为AES密钥，后面为HMAC密钥 */
	private static byte[] keys(String encryptKey, byte[] salt) throws Exception {
		String material = sEncryptKey1 + (encryptKey == null ? "" : encryptKey) + sEncryptKey2;
		PBEKeySpec spec = new PBEKeySpec(material.toCharArray(), salt, 10000, (AES + MAC) * 8);
		return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
	}

	/** 加密时iv为null，由Cipher生成随机IV */
	private static Cipher cipher(int mode, byte[] keys, IvParameterSpec iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keys, 0, AES, "AES"), iv);
		return cipher;
	}

	private static byte[] mac(byte[] keys, byte[] data, int length) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(keys, AES, MAC, "HmacSHA256"));
		mac.update(data, 0, length);
		return mac.doFinal();
	}
}
