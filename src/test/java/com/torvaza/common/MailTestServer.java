package com.torvaza.common;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Test helper: the shipped settings as system properties, and a GreenMail SMTP server on the
 * port that they name, holding their SMTP account. GreenMail works with jakarta.mail, so its
 * sessions stay apart from the javax.mail default session that ALPEmailer keeps.
 */
public class MailTestServer {

	public static GreenMail start() {
		new PropertiesReader().readProperties("conf/torvaza.properties");
		GreenMail greenMail = new GreenMail(new ServerSetup(Integer.parseInt(System.getProperty("mail.smtp.port")),
				System.getProperty("com.torvaza.automind.notify.email.host"), ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		greenMail.setUser(System.getProperty("com.torvaza.automind.notify.addr.admin"),
				System.getProperty("com.torvaza.automind.notify.email.user"),
				System.getProperty("com.torvaza.automind.notify.email.password"));
		return greenMail;
	}

	/**
	 * The first recipient, and the text of the one body part.
	 */
	public static String to(MimeMessage message) throws Exception {
		return message.getRecipients(MimeMessage.RecipientType.TO)[0].toString();
	}

	public static String body(MimeMessage message) throws Exception {
		return (String) ((MimeMultipart) message.getContent()).getBodyPart(0).getContent();
	}
}
