/*
 * Same RSA key-file workflow as OpensslUtil, but keyed by a type/id path and with every stored
 * file DES-encrypted through TeDes under a constant 8-byte key before Base64 encoding.
 * createRsaKeyPair writes a 1024-bit pair; encSessionKey wraps a key with the private key and
 * returns Base64 bytes; decSessionKey takes a public key file path and that Base64 and unwraps it.
 * randomKey gives 8 bytes, the single-DES key length TeDes accepts.
 */
package com.zentadex.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;

public class SecUtil {
	private static final byte[] DES_KEY = "12345678".getBytes();
	private static final String PRIVATE_FILENAME = "privateKey";
	private static final String PUBLIC_FILENAME = "key";
	private static final String SESSION_FILENAME = "session";
	/**
	 * One TeDes instance is shared by saveKey and loadKey; with an 8-byte key it runs single DES.
	 */
	private TeDes des = new TeDes(DES_KEY);

	public static byte[] decodeBase64(byte[] base64Data) {
		return Base64.decodeBase64(base64Data);
	}

	public static byte[] encodeBase64(byte[] base64Data) {
		return Base64.encodeBase64(base64Data);
	}

	public File keyDir;

	public SecUtil(File keyDir) throws Exception {
		this.keyDir = keyDir;
	}

	public void createRsaKeyPair(String type, String id) throws Exception {
		// type + "/" + id yields nested directories, e.g. BANK/001 under keyDir.
		File dir = new File(keyDir, type + "/" + id);
		dir.mkdirs();
		genrsa(dir);
	}

	public byte[] encSessionKey(String type, String id, byte[] key)
			throws Exception {
		File dir = new File(keyDir, type + "/" + id);
		// 读取本地私钥
		PrivateKey privateKey = loadPrivateKey(new File(dir, PRIVATE_FILENAME));
		TeRsa rsa = new TeRsa(privateKey);
		key = rsa.enc(key);
		key = encodeBase64(key);
		return key;
	}

	/**
	 * Takes the full path of a public key file, unlike the other methods, which take type and id.
	 */
	public byte[] decSessionKey(File filename, byte[] key) throws Exception {
		// 读取对方公钥
		PublicKey publicKey = loadPublicKey(filename);
		TeRsa rsa = new TeRsa(publicKey);

		key = decodeBase64(key);
		key = rsa.dec(key);
		return key;
	}

	public void saveSessionKey(String type, String id, byte[] key)
			throws Exception {
		File dir = new File(keyDir, type + "/" + id);
		// Goes through saveKey, so the session file is DES-encrypted and Base64-encoded like the
		// key files.
		saveKey(new File(dir, SESSION_FILENAME), key);
	}

	public byte[] randomKey() {
		SecureRandom r = new SecureRandom();
		byte[] key = new byte[8];
		r.nextBytes(key);
		return key;
	}

	private void genrsa(File dir) throws Exception {
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
		keyPairGen.initialize(1024);
		KeyPair keyPair = keyPairGen.generateKeyPair();

		PrivateKey privateKey = keyPair.getPrivate();
		saveKey(new File(dir, PRIVATE_FILENAME), privateKey.getEncoded());

		PublicKey publicKey = keyPair.getPublic();
		saveKey(new File(dir, PUBLIC_FILENAME), publicKey.getEncoded());
	}

	private void saveKey(File filename, byte[] key) throws Exception {
		byte[] bytes = key;
		// Encrypt first, then Base64; loadKey undoes these in reverse order. TeDes padding grows
		// the data to the next multiple of 8, adding a whole block when it is already aligned.
		bytes = des.enc(bytes);
		bytes = encodeBase64(bytes);
		FileOutputStream os = new FileOutputStream(filename);
		try {
			os.write(bytes);
		} finally {
			os.close();
		}
	}

	private byte[] loadKey(File filename) throws Exception {
		// The buffer is sized to the whole file, with the length cast to int.
		byte[] bytes = new byte[(int) filename.length()];
		FileInputStream is = new FileInputStream(filename);
		try {
			// A single read must fill the buffer, otherwise "read error" is thrown.
			if (is.read(bytes) != bytes.length)
				throw new Exception("read error");
			bytes = decodeBase64(bytes);
			// dec strips the TeDes padding, leaving the DER bytes KeyFactory parses.
			bytes = des.dec(bytes);
		} finally {
			is.close();
		}
		return bytes;
	}

	private static PublicKey getPublicKey(byte[] bytes) throws Exception {
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		return publicKey;
	}

	private static PrivateKey getPrivateKey(byte[] bytes) throws Exception {
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
		PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
		return privateKey;
	}

	private PublicKey loadPublicKey(File filename) throws Exception {
		return getPublicKey(loadKey(filename));
	}

	private PrivateKey loadPrivateKey(File filename) throws Exception {
		return getPrivateKey(loadKey(filename));
	}
}
