/*
 * Configures DiagnoseAppender through log4j properties and logs two events. It checks that nothing
 * is mailed until a "Send Debug Email" message, after which admin and support each get a message.
 * Each body holds one Blowfish-encrypted line per event logged so far, the trigger included. The
 * password comes from a system property, and GreenMail is stopped in finally so a failed assertion
 * doesn't leave its port held.
 */
package com.torvaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import jakarta.mail.internet.MimeMessage;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Test;

import BlowfishJ.BlowfishEasy;

import com.icegreen.greenmail.util.GreenMail;

public class DiagnoseAppenderTest {

	@Test
	public void sendDebugEmailMailsTheEncryptedBacklogToAdminAndSupport() throws Exception {
		GreenMail greenMail = MailTestServer.start();
		// The test decrypts with this same password text.
		System.setProperty("com.torvaza.automind.notify.diagnose.password", "the site's own");
		try {
			// Joined as a log4j properties file joins it
			Properties log4j = new Properties();
			log4j.setProperty("log4j.logger.diagnosed", "INFO, diagnose");
			log4j.setProperty("log4j.appender.diagnose", DiagnoseAppender.class.getName());
			PropertyConfigurator.configure(log4j);
			Logger logger = Logger.getLogger("diagnosed");
			logger.info("first event");
			logger.warn("second event");
			// Events are held, not mailed, until the trigger message.
			assertEquals(0, greenMail.getReceivedMessages().length);
			logger.info("Send Debug Email");
			greenMail.waitForIncomingEmail(5000, 2);

			MimeMessage[] received = greenMail.getReceivedMessages();
			assertEquals(2, received.length);
			assertEquals("Back End Admin <admin@mail.example>", MailTestServer.to(received[0]));
			assertEquals("Support Contact <support@mail.example>", MailTestServer.to(received[1]));
			String[] expected = { "INFO:", "first event", "WARN:", "second event", "INFO:", "Send Debug Email" };
			BlowfishEasy blowfish = new BlowfishEasy("the site's own".toCharArray());
			for (int m = 0; m < received.length; m++) {
				// Three CRLF-separated lines: the two earlier events and the trigger.
				String[] lines = MailTestServer.body(received[m]).split("\r\n");
				assertEquals(3, lines.length);
				for (int i = 0; i < lines.length; i++) {
					String line = blowfish.decryptString(lines[i]);
					assertTrue(line, line.startsWith(expected[2 * i]) && line.endsWith(expected[2 * i + 1]));
					// Each decrypted line also names the source file that logged it, after the
					// start of the line.
					assertTrue(line, line.indexOf("DiagnoseAppenderTest.java") > 0);
				}
			}
		} finally {
			greenMail.stop();
		}
	}
}
