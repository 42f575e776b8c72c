/*
 * Checks SecUtil's session key cycle for BANK/001: create a key pair, draw a random key, encrypt
 * it and decrypt it back, then save it to disk.
 */
package com.zentadex.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SecUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sessionKeyRoundTrip() throws Exception {
		SecUtil secUtil = new SecUtil(tmp.getRoot());
		secUtil.createRsaKeyPair("BANK", "001");
		byte[] key = secUtil.randomKey();
		// 8个随机字节, 不是8位数字
		assertEquals(8, key.length);
		assertFalse(new String(key).matches("[0-9]{8}"));
		byte[] encKey = secUtil.encSessionKey("BANK", "001", key);
		// decSessionKey is given the file BANK/001/key directly, so this test fixes where
		// createRsaKeyPair must leave that key.
		assertArrayEquals(key, secUtil.decSessionKey(new File(tmp.getRoot(), "BANK/001/key"), encKey));

		secUtil.saveSessionKey("BANK", "001", key);
		// Only checks that the session file is non-empty, not what it holds.
		assertTrue(new File(tmp.getRoot(), "BANK/001/session").length() > 0);
	}
}
