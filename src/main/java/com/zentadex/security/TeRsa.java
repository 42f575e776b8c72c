/*
 * Wraps one RSA Cipher with PKCS#1 v1.5 padding around a fixed key; enc and dec each re-initialise
 * the shared Cipher in their own mode before doFinal, so calls may alternate but must not overlap.
 */
package com.zentadex.security;

import java.security.Key;

import javax.crypto.Cipher;

public class TeRsa {
	private static final String Algorithm = "RSA/ECB/PKCS1Padding"; // 私钥加密即openssl的pkeyutl -sign
	private Cipher cipher;
	private Key key;

	public TeRsa(Key k) throws Exception {
		cipher = Cipher.getInstance(Algorithm);
		key = k;
	}

	public byte[] enc(byte[] src) throws Exception {
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(src);
	}

	public byte[] dec(byte[] src) throws Exception {
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(src);
	}
}
