/*
 * Recovers a session key by splitting a certificate directory path into its parent directory and
 * last segment, then passing both to OpensslUtil; the other two methods apply the key to whole
 * messages.
 */
package com.zentadex.util;

import com.zentadex.security.OpensslUtil;

import java.io.File;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class RefbdcUtil {
	/**
	 * 将交易中的加密密钥还原成原始的密钥
	 * @param absoluteKeyFilePath 安全证书目录
	 * @param encryptSessionKey 加密后的密钥
	 * @return 原始的密钥
	 * @throws Exception 
	 */
	public static byte[] decryptSessionKey(String absoluteKeyFilePath, String encryptSessionKey) throws Exception{
		// Each check throws a plain Exception before any crypto work, so an empty, missing or
		// non-directory path never reaches OpensslUtil.
		if (absoluteKeyFilePath == null || absoluteKeyFilePath.equals("")){
			throw new Exception("安全证书路径为空");
		}
		// 从"D:/tmp/xtzxywlt/cert/1"抽取"D:/tmp/xtzxywlt/cert/"
		// "1"为单位代号
		File afp = new File(absoluteKeyFilePath);
		if (!afp.exists()){
			throw new Exception("安全证书路径不存在");
		}
		if (!afp.isDirectory()){
			throw new Exception("安全证录路径错误");
		}
		String nodeNo = afp.getName();
		String absolutePath = afp.getAbsolutePath();
		// 只去掉末尾的目录名
		String rootDir = absolutePath.substring(0, absolutePath.length() - nodeNo.length());
		File rootDirPath = new File(rootDir);
		OpensslUtil ssl = new OpensslUtil(rootDirPath);
		byte[] sessionKey = ssl.decSessionKey(nodeNo, encryptSessionKey);
		return sessionKey;
	}
	
	/**
	 * 使用会话密钥加密
	 * @param msg 明文
	 * @param key 会话密钥
	 * @return 密文
	 */
	
	public static byte[] encryptMsg(byte[] msg, byte[] key)
			throws IllegalBlockSizeException, BadPaddingException, Exception {
		Cipher des3cip = OpensslUtil.des3enc(key);
		// doFinal processes the whole message in one call.
		return des3cip.doFinal(msg);
	}
	
	/**
	 * 使用会话密钥解密
	 * @param msg - 密文
	 * @param key - 会话密钥
	 * @return 明文
	 */
	public static byte[] decryptMsg(byte[] msg, byte[] key)
			throws IllegalBlockSizeException, BadPaddingException, Exception {
		Cipher des3cip = OpensslUtil.des3dec(key);
		return des3cip.doFinal(msg);
	}
}
