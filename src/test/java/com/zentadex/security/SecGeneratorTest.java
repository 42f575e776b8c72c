/*
 * Runs SecGenerator's key creation and self test with console input fed from a fixed string and
 * its error stream captured, then checks the shape of the captured output.
 */
package com.zentadex.security;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SecGeneratorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void createKeyThenSelfTest() throws Exception {
		// The original streams are kept so the finally block can restore them even when createKey
		// or test throws, leaving later tests unaffected.
		InputStream in = System.in;
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		try {
			// Two input lines, BANK and 001, are consumed in order.
			System.setIn(new ByteArrayInputStream("BANK\n001\n".getBytes()));
			System.setErr(new PrintStream(log));
			SecGenerator g = new SecGenerator();
			// Both fields are pointed at the temporary folder before createKey runs.
			g.keyDir = tmp.getRoot();
			g.secUtil = new SecUtil(g.keyDir);
			g.createKey();
			g.test();
		} finally {
			System.setIn(in);
			System.setErr(err);
		}
		// 会话密钥, 其RSA密文(base64), 还原的会话密钥, 99行DES
		assertTrue(log.toString().matches("(?s)(.*)\n[A-Za-z0-9+/=]+\n\\1\n( \\d+ \\d+ \\d+\n){99}"));
	}
}
