/*
 * Command-line entry point for SecUtil key files under a fixed directory. With the argument
 * "createKey" it reads a system type and number from standard input and creates an RSA pair under
 * type/id. Otherwise test wraps a random key with BANK/001's private key, unwraps it with that
 * directory's public key file, and round-trips prefixes of random data through TeDes. test
 * therefore needs the BANK/001 pair to exist first.
 */
package com.zentadex.security;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Random;

public class SecGenerator {
	SecUtil secUtil;
	public static void main(String[] args) throws Exception{
		if (args.length>0 && args[0].equals("createKey")){
			new SecGenerator().createKey();
			return;
		}
		new SecGenerator().test();
	}
	public void test() throws Exception{
		byte[] key = secUtil.randomKey();
		byte[] encKey = secUtil.encSessionKey("BANK", "001", key);
		// Unwraps with the public key file that pairs with the private key used by encSessionKey
		// just above.
		byte[] decKey = secUtil.decSessionKey(new File(keyDir, "BANK/001/key"), encKey);
		System.err.println(new String(key));
		System.err.println(new String(encKey));		
		System.err.println(new String(decKey));
		TeDes des = new TeDes(key);
		
		Random r = new Random();
		byte[] buf = new byte[1024];
		for (int i=0;i<1024;i++){
			buf[i] = (byte) r.nextInt(255);
		}
		// Lengths 1 to 99 cover every remainder mod 8, so each padding case is run; only the first
		// i bytes are compared.
		for (int i=1;i<100;i++){
			byte[] x = new byte[i];
			System.arraycopy(buf, 0, x, 0, i);
			byte[] x2 = des.enc(x);
			byte[] x3 = des.dec(x2);
			for (int k=0;k<i;k++)
				if (x3[k]!=x[k]) throw new RuntimeException("DES BUG??");
			System.err.println(" " + x.length + " " + x2.length + " " + x3.length);
		}
	}
	
	/**
	 * Field initialisers run before the constructor body, so keyDir is set when SecUtil is built
	 * from it.
	 */
	File keyDir = new File("c:\\a");
	public SecGenerator() throws Exception{
		secUtil = new SecUtil(keyDir);
	}
	
	public void createKey() throws Exception{
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		System.out.print("请输入外接系统(BANK/CENTER/MANAGER):");
		String type = in.readLine();
		System.out.print("请输入编号:");
		String id = in.readLine();
		secUtil.createRsaKeyPair(type,id);
	}
}
