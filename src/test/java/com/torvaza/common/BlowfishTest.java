/*
 * Round-trips a small text file through Encrypt and DecryptFile with the same password, in a
 * temporary folder that JUnit deletes afterwards. It also checks that both programs print their
 * usage and write nothing when given fewer than three arguments.
 */
package com.torvaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BlowfishTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void encryptThenDecryptGivesTheFileBack() throws Exception {
		// The empty line and the quote show that blank and punctuated lines survive the round
		// trip.
		List lines = Arrays.asList(new String[] { "first line", "", "third: O'Brien 42" });
		File in = folder.newFile("in.txt");
		File out = new File(folder.getRoot(), "out.txt");
		File back = new File(folder.getRoot(), "back.txt");
		Files.write(in.toPath(), lines);

		Encrypt.main(new String[] { in.getPath(), out.getPath(), "secret" });
		List encrypted = Files.readAllLines(out.toPath());
		// The encrypted file has one line per input line, the empty one included, and no plain
		// text.
		assertEquals(3, encrypted.size());
		assertFalse(encrypted.contains("first line"));

		DecryptFile.main(new String[] { out.getPath(), back.getPath(), "secret" });
		assertEquals(lines, Files.readAllLines(back.toPath()));
	}

	@Test
	public void fewerThanThreeArgumentsPrintUsage() throws Exception {
		String text = new Printed() {
			protected void run() {
				Encrypt.main(new String[] { "in", "out" });
				DecryptFile.main(new String[0]);
			}
		}.text();
		assertTrue(text.indexOf("EncryptFile INPUTFILE OUTPUTFILE PASSWORD") >= 0);
		assertTrue(text.indexOf("DecryptFile INPUTFILE OUTPUTFILE PASSWORD") >= 0);
		// The second argument "out" is a relative path; no such file shows Encrypt stopped before
		// writing.
		assertFalse(new File("out").exists());
	}
}
