/*
 * Sends two notices through ALPEmailer to a GreenMail SMTP server that MailTestServer starts from
 * the shipped settings before each test and stops after. The test then checks the SMTP log printed
 * to System.out and each delivered message's recipient, sender, subject and body.
 */
package com.torvaza.common;

import static org.junit.Assert.assertEquals;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

public class ALPEmailerTest {

	private GreenMail greenMail;

	@Before
	public void setUp() {
		greenMail = MailTestServer.start();
	}

	@After
	public void tearDown() {
		greenMail.stop();
	}

	@Test
	public void adminNoticeAndNoticeToAnyoneArrive() throws Exception {
		final ALPEmailer emailer = new ALPEmailer();
		String smtp = new Printed() {
			protected void run() {
				emailer.sendEmailNotificationToAMAdmin("Load finished", "load.log", "All 12 files loaded.");
				emailer.sendEmailNotificationToAnyone("Jane Doe", "jane@mail.example", "Your report", "report.txt", "Report text");
			}
		}.text();
		// Both log in with the SMTP account that the settings name
		assertEquals(smtp, 2, smtp.split("AUTH LOGIN succeeded", -1).length - 1);
		// Delivery may finish after the send calls return, so wait up to 5 seconds for both
		// messages before reading them.
		greenMail.waitForIncomingEmail(5000, 2);

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(2, received.length);
		// Messages arrive in send order here: the admin notice first, then the one to Jane Doe.
		assertEquals("Back End Admin <admin@mail.example>", MailTestServer.to(received[0]));
		assertEquals("Jane Doe <jane@mail.example>", MailTestServer.to(received[1]));
		// Both notices carry the admin address as sender, including the one sent to someone else.
		for (int i = 0; i < received.length; i++)
			assertEquals("Back End Admin <admin@mail.example>", received[i].getFrom()[0].toString());
		assertEquals("Load finished", received[0].getSubject());
		assertEquals("Your report", received[1].getSubject());
		assertEquals("All 12 files loaded.", MailTestServer.body(received[0]));
		assertEquals("Report text", MailTestServer.body(received[1]));
	}
}
