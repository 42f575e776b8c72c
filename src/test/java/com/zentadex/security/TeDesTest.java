/*
 * Checks that TeDes round-trips one 8-byte block with both an 8-byte and a 16-byte key, and
 * refuses a 12-byte key already in its constructor.
 */
package com.zentadex.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class TeDesTest {
	// 长度为8的倍数且以0x80结尾
	private static final byte[] SRC = { 1, 2, 3, 4, 5, 6, 7, (byte) 0x80 };

	@Test
	public void desAnd3DesRoundTrip() throws Exception {
		TeDes des = new TeDes("12345678".getBytes());
		assertArrayEquals(SRC, des.dec(des.enc(SRC)));
		TeDes des3 = new TeDes("1234567890ABCDEF".getBytes());
		assertArrayEquals(SRC, des3.dec(des3.enc(SRC)));
	}

	@Test
	public void otherKeyLengthRefused() {
		assertThrows(Exception.class, () -> new TeDes("123456789012".getBytes()));
	}
}
