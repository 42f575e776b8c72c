package com.zentadex.security;

import static org.junit.Assert.assertEquals;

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
		InputStream in = System.in;
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream("BANK\n001\n".getBytes()));
			System.setErr(new PrintStream(log));
			SecGenerator g = new SecGenerator();
			g.keyDir = tmp.getRoot();
			g.secUtil = new SecUtil(g.keyDir);
			g.createKey();
			g.test();
		} finally {
			System.setIn(in);
			System.setErr(err);
		}
		String[] lines = log.toString().split("\n");
		assertEquals(3 + 99, lines.length);
		assertEquals(lines[0], lines[2]);
	}
}
