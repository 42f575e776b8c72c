/*
 * DES in ECB mode with its own padding: an 8-byte key gives single DES, and a 16-byte key is split
 * into two DES keys applied as encrypt-decrypt-encrypt with the first key used again last. padding
 * appends 0x80 and then zeros up to the next multiple of 8; unpadding strips the trailing zeros
 * and the 0x80. One Cipher object is re-initialised for every single-DES step.
 */
package com.zentadex.security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TeDes {
	private static final String Algorithm = "DES/ECB/NoPadding"; // 定义 加密算法,可用
																	// DES,DESede,Blowfish
	private static final String AlgorithmKey = "DES";
	private Cipher cipher;
	SecretKeySpec key[];

	public TeDes(byte[] k) throws Exception {
		cipher = Cipher.getInstance(Algorithm);
		if (k.length!=16 && k.length!=8) {
			throw new Exception("无效的密钥长度: " + k.length);
		}
		if (k.length ==8){
			key = new SecretKeySpec[1];
			key[0] = new SecretKeySpec(k, AlgorithmKey); 
		}else{
			key = new SecretKeySpec[2];
			key[0] = new SecretKeySpec(k,0, 8, AlgorithmKey); 
			key[1] = new SecretKeySpec(k,8, 8, AlgorithmKey); 
		}
	}
	private byte[] padding(byte[] src){
		// Example: 17 bytes gives n=1, then n=7, a 24-byte buffer with 0x80 at index 17; 16 bytes
		// gives n=8, a whole extra block.
		int n = src.length%8;
		
		n = 8-n;
		byte buf[] = new byte[src.length+n];
		System.arraycopy(src, 0, buf, 0, src.length);
		if (n>0) buf[src.length]=(byte) 0x80;
		return buf;
	}
	private byte[] unpadding(byte[] src){
		int n = src.length;
		int i;
		// Counts up to eight trailing zero bytes; with eight zeros, or no 0x80 just before them,
		// the input is returned unchanged.
		for (i=0;i<8;i++){
			if (src[n - 1-i]!=0) break;
		}
		if (i>=8) return src;
		if (src[n - 1-i]!=(byte) 0x80) return src;
		
		byte buf[] = new byte[n-1-i];
		System.arraycopy(src, 0, buf, 0, n-1-i);
		return buf;
	}

	public byte[] enc(byte[] src) throws Exception {
		// The number of key parts chooses single DES or the two-key EDE path.
		if (key.length==1) return encDes(padding(src),0);
		return enc3Des(padding(src));
	}

	public byte[] dec(byte[] src) throws Exception {
		if (key.length==1) return unpadding(decDes(src,0));
		return unpadding(dec3Des(src));
	}
	/**
	 * Encrypt with key 0, decrypt with key 1, encrypt with key 0; dec3Des undoes these steps in
	 * reverse.
	 */
	private byte[] enc3Des(byte[] src) throws Exception {
		src = encDes(src,0);
		src = decDes(src,1);
		src = encDes(src,0);
		return src;
	}

	private byte[] dec3Des(byte[] src) throws Exception {
		src = decDes(src,0);
		src = encDes(src,1);
		src = decDes(src,0);
		return src;
	}
	private byte[] encDes(byte[] src,int i) throws Exception {
		cipher.init(Cipher.ENCRYPT_MODE, key[i]);
		return cipher.doFinal(src);
	}

	private byte[] decDes(byte[] src,int i) throws Exception {
		cipher.init(Cipher.DECRYPT_MODE, key[i]);
		return cipher.doFinal(src);
	}
	
	static void print(String s,byte[] buf){
		System.err.print(s+": ");
		print(buf);
	}
	static void print(byte[] buf){
		for (byte b:buf){
			System.err.print(String.format("%02X", 0xff&b));
		}
		System.err.println();
	}
	public static void main(String args[]) throws Exception{
		// The 17-byte sample encrypts to 24 bytes and decrypts back to the 17 original bytes.
		TeDes x = new TeDes("X2E45A78".getBytes()); //8
		byte[] s = "ABCDEF0123456789x".getBytes();
		print("src",s);
		s = x.enc(s);
		print("enc",s);
		s = x.dec(s);
		print("dec",s);
	}
}
