/*
 * Feeds OpensslUtil's key pair and encrypted session key into RefbdcUtil's decryption and message
 * cipher, and pins the exact error messages RefbdcUtil gives for bad certificate paths and key
 * length.
 */
package com.zentadex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zentadex.security.OpensslUtil;

public class RefbdcUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sessionKeyAndMessageRoundTrip() throws Exception {
		OpensslUtil ssl = new OpensslUtil(tmp.getRoot());
		ssl.createRsaKeyPair("1");
		byte[] key = OpensslUtil.randomSessionKey();
		String hex = ssl.encSessionKey("1", key);
		// The path is the "1" subdirectory, matching the id given to createRsaKeyPair.
		byte[] sessionKey = RefbdcUtil.decryptSessionKey(new File(tmp.getRoot(), "1").getPath(), hex);
		assertArrayEquals(key, sessionKey);

		byte[] msg = "交易报文".getBytes("UTF-8");
		assertArrayEquals(msg, RefbdcUtil.decryptMsg(RefbdcUtil.encryptMsg(msg, sessionKey), sessionKey));
	}

	@Test
	public void badCertPathAndKeyRefused() throws Exception {
		// Empty, non-existent, and existing-but-regular-file paths each raise their own message,
		// compared character for character.
		assertError("安全证书路径为空", () -> RefbdcUtil.decryptSessionKey("", "00"));
		assertError("安全证书路径不存在", () -> RefbdcUtil.decryptSessionKey(new File(tmp.getRoot(), "x").getPath(), "00"));
		assertError("安全证录路径错误", () -> RefbdcUtil.decryptSessionKey(tmp.newFile().getPath(), "00"));
		// encryptMsg rejects a 16-byte key even though TeDes accepts one.
		assertError("无效的密钥长度: 16", () -> RefbdcUtil.encryptMsg(new byte[8], new byte[16]));
	}

	/**
	 * Accepts an exception of any type but demands an equal message.
	 */
	private static void assertError(String message, org.junit.function.ThrowingRunnable run) {
		assertEquals(message, assertThrows(Exception.class, run).getMessage());
	}
}
