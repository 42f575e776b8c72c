/*
 * Keeps per-id RSA key files under a base directory and uses them to wrap session keys.
 * createRsaKeyPair writes a 2048-bit pair as Base64 text. encSessionKey loads the id's private
 * key, passes the session key through TeRsa and returns hex; decSessionKey reverses this with the
 * public key file from the same id directory. Key loading skips blank lines and lines starting
 * with '-', so files with header and footer lines are read as well as the single-line files
 * saveKey writes. Static helpers give a random 24-byte session key and DESede ciphers that need
 * exactly that length.
 */
package com.zentadex.security;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

public class OpensslUtil {
	/**
	 * File names used inside each id's subdirectory for the private key, the public key and the
	 * saved session key.
	 */
	private static final String PRIVATE_FILENAME = "privateKey";
	private static final String PUBLIC_FILENAME = "key";
	private static final String SESSION_FILENAME = "session";
	
	/**
	 * Base directory; every id becomes a subdirectory of it.
	 */
	public File keyDir;
	public OpensslUtil(File keyDir) throws Exception {
		this.keyDir = keyDir;
	}

	public void createRsaKeyPair(String id) throws Exception {
		File dir = new File(keyDir, id);
		// Creates the id directory and any parents so genrsa can write into it; an existing
		// directory is reused and its key files are truncated and rewritten.
		dir.mkdirs();
		genrsa(dir);
	}

	public String encSessionKey(String id, byte[] key) throws Exception {
		File dir = new File(keyDir, id);
		// 读取本地私钥
		PrivateKey privateKey = loadPrivateKey(new File(dir, PRIVATE_FILENAME));
		TeRsa rsa = new TeRsa(privateKey);
		key = rsa.enc(key);
		// Each byte becomes two lowercase hex characters, so the returned string is twice the
		// length of the wrapped key.
		return new String(Hex.encodeHex(key));
	}

	public byte[] decSessionKey(String id, String strKey) throws Exception {
		File dir = new File(keyDir, id);
		// 读取对方公钥
		PublicKey publicKey = loadPublicKey(new File(dir, PUBLIC_FILENAME));
		TeRsa rsa = new TeRsa(publicKey);

		// decodeHex throws on an odd length or a non-hex character, so strKey must be the string
		// produced by encSessionKey.
		byte[] key = Hex.decodeHex(strKey.toCharArray());
		key = rsa.dec(key);
		return key;
	}

	public void saveSessionKey(String id, byte[] key) throws Exception {
		File dir = new File(keyDir, id);
		// The session key is written as plain Base64 with no encryption; the id directory must
		// already exist or FileOutputStream throws.
		saveKey(new File(dir, SESSION_FILENAME), key);
	}
	
	public static byte[] randomSessionKey(){
		SecureRandom random = new SecureRandom();
		// 24 bytes is the length des3enc and des3dec require.
		byte[] key = new byte[24];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) random.nextInt(255);
		}
		return key;
	}

	private void genrsa(File dir) throws Exception {
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
		keyPairGen.initialize(2048);
		KeyPair keyPair = keyPairGen.generateKeyPair();

		PrivateKey privateKey = keyPair.getPrivate();
		// getEncoded gives PKCS#8 bytes for the private key and X.509 bytes for the public key,
		// the formats getPrivateKey and getPublicKey parse back.
		saveKey(new File(dir, PRIVATE_FILENAME), privateKey.getEncoded());

		PublicKey publicKey = keyPair.getPublic();
		saveKey(new File(dir, PUBLIC_FILENAME), publicKey.getEncoded());

		System.out.println("privateKey: " + privateKey.getFormat());
		System.out.println("publicKey: " + publicKey.getFormat());
	}

	private void saveKey(File filename, byte[] key) throws Exception {
		byte[] bytes = key;
		// Written as one Base64 line with no header, which loadOpensslKey reads back because the
		// line does not start with '-'.
		bytes = Base64.encodeBase64(bytes);
		FileOutputStream os = new FileOutputStream(filename);
		try {
			os.write(bytes);
		} finally {
			os.close();
		}
	}

	private byte[] loadOpensslKey(File filename) throws Exception {
		byte[] bytes;
		FileInputStream is = new FileInputStream(filename);
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String readLine = null;
			StringBuilder sb = new StringBuilder();
			// Kept lines are joined with no separator, so Base64 wrapped at any line width is
			// rejoined before decoding.
			while ((readLine = br.readLine()) != null) {
				if (readLine.length() == 0 || readLine.charAt(0) == '-') {
					// 去除首尾
					continue;
				} else {
					// 中间部分PKCS#8需要的内容
					sb.append(readLine);
				}
			}
			bytes = Base64.decodeBase64(sb.toString());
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
		return getPublicKey(loadOpensslKey(filename));
	}

	private PrivateKey loadPrivateKey(File filename) throws Exception {
		return getPrivateKey(loadOpensslKey(filename));
	}
	
	public static Cipher des3enc(byte[] k) throws Exception{
		// DESede takes three 8-byte DES keys, so any other length is rejected before a cipher is
		// created.
		if (k.length != 24) {
			throw new Exception("无效的密钥长度: " + k.length);
		}

		SecretKeySpec key = new SecretKeySpec(k, "DESede");
		// With PKCS5 padding the output rounds up to the next multiple of 8 and always grows, e.g.
		// 24 bytes of input give 32.
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);		
		// The cipher is returned already initialised; the caller feeds data through update or
		// doFinal.
		return cipher;
	}
	
	public static Cipher des3dec(byte[] k) throws Exception{
		if (k.length != 24) {
			throw new Exception("无效的密钥长度: " + k.length);
		}

		SecretKeySpec key = new SecretKeySpec(k, "DESede");
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// Input to this cipher must be a multiple of 8 bytes with valid padding, or doFinal
		// throws.
		cipher.init(Cipher.DECRYPT_MODE, key);		
		return cipher;
	}
}
