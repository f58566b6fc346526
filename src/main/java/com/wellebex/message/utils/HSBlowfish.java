/*
 * Encrypts byte arrays with the JCE Blowfish transformation, keyed by the string's bytes in the
 * platform charset; each call builds a new Cipher, so instances keep only the key.
 */
package com.wellebex.message.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish 加密(JCE 默认的 Blowfish 变换)
 */
public class HSBlowfish {
	private final SecretKeySpec mKey;

	public HSBlowfish(String key) {
		mKey = new SecretKeySpec(key.getBytes(), "Blowfish");
	}

	public byte[] encode(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("Blowfish");
		cipher.init(Cipher.ENCRYPT_MODE, mKey);
		return cipher.doFinal(data);
	}
}
