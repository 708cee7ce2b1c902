/*
 * Sends a plain-text email whose single MIME part is built from an in-memory string, using
 * JavaMail settings taken from JVM system properties. Both send methods start from
 * makeMailMessage, which writes the SMTP settings into the system properties, gets a session and
 * sets the sender. The two methods differ only in whether the recipient comes from system
 * properties or from the arguments. The text is wrapped in EmailDataSource, which JavaMail reads
 * through a DataHandler, and EmailAuthenticator supplies the configured user and password.
 * Encoding and messaging failures are printed, not thrown.
 */
package com.torvaza.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class ALPEmailer {
	public void sendEmailNotificationToAMAdmin(String inSubject,
			String inFileName, String inMemLog) {
		Properties props = System.getProperties();
		try {
			// //////////////////////////////////////
			// Create a mail message object with standard information
			// //////////////////////////////////////
			MimeMessage msg = makeMailMessage();
			// The recipient is the same admin address and display name that makeMailMessage sets
			// as the sender.
			msg.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress(
					props.getProperty("com.torvaza.automind.notify.addr.admin"), props
							.getProperty("com.torvaza.automind.notify.name.admin")));
			msg.setSubject(inSubject);

			// //////////////////////////////////////
			// Create Multipart object to hold
			// various individual (attachment) parts
			// //////////////////////////////////////
			Multipart mpMessageContent = new MimeMultipart();

			// //////////////////////////////////////
			// Create MimeBodyPart object with
			// memory log attachment
			// //////////////////////////////////////
			MimeBodyPart mbpMemoryLogText = new MimeBodyPart();

			// getBytes uses the platform default charset; a ByteArrayInputStream supports reset,
			// which EmailDataSource.getInputStream relies on so the content can be read more than
			// once.
			EmailDataSource mbdsMemoryLogSource = new EmailDataSource(
					"Attachment", new ByteArrayInputStream(inMemLog.getBytes()));
			mbdsMemoryLogSource.setContentTypeAsPlainText();
			mbpMemoryLogText.setDataHandler(new DataHandler(mbdsMemoryLogSource));
			mpMessageContent.addBodyPart(mbpMemoryLogText);

			// //////////////////////////////////////
			// Add all message content parts to
			// email message to send
			// //////////////////////////////////////
			msg.setContent(mpMessageContent);
			msg
					.setSentDate(new java.util.Date(System.currentTimeMillis()));
			// Transport.send works through the message's session, so the host and authentication
			// come from the properties set in makeMailMessage.
			Transport.send(msg);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (javax.mail.MessagingException e) {
			e.printStackTrace();
		}// end try
	}

	public void sendEmailNotificationToAnyone(String inRecipientFullName,
			String inRecipientEmailAddress, String inSubject, String inFileName,
			String inMemLog) {
		try {
			// //////////////////////////////////////
			// Create a mail message object with standard information
			// //////////////////////////////////////
			MimeMessage msg = makeMailMessage();

			// The address and display name come from the caller; this InternetAddress constructor
			// can throw UnsupportedEncodingException while encoding the name, which is caught
			// below.
			msg.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress(
					inRecipientEmailAddress, inRecipientFullName));
			msg.setSubject(inSubject);

			// //////////////////////////////////////
			// Create Multipart object to hold
			// various individual (attachment) parts
			// //////////////////////////////////////
			Multipart mpMessageContent = new MimeMultipart();

			// /////////////////////////////////////////////////////////////
			// Create MimeBodyPart object with
			// memory log attachment
			// /////////////////////////////////////////////////////////////
			MimeBodyPart mbpMemoryLogText = new MimeBodyPart();

			EmailDataSource mbdsMemoryLogSource = new EmailDataSource(
					"Atttachment", new ByteArrayInputStream(inMemLog.getBytes()));
			mbdsMemoryLogSource.setContentTypeAsPlainText();
			mbpMemoryLogText.setDataHandler(new DataHandler(mbdsMemoryLogSource));
			mpMessageContent.addBodyPart(mbpMemoryLogText);

			// //////////////////////////////////////
			// Add all message content parts to
			// email message to send
			// //////////////////////////////////////
			msg.setContent(mpMessageContent);
			msg
					.setSentDate(new java.util.Date(System.currentTimeMillis()));
			Transport.send(msg);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (javax.mail.MessagingException e) {
			e.printStackTrace();
		}// end try
	}

	private MimeMessage makeMailMessage()
			throws java.io.UnsupportedEncodingException,
			javax.mail.MessagingException {

		MimeMessage msg = null;
		Properties props = System.getProperties();

		// mail.smtp.auth becomes "true" only when a notify user property exists, otherwise
		// "false"; these puts change the live JVM-wide system properties.
		props.put("mail.smtp.auth", String.valueOf(props
				.getProperty("com.torvaza.automind.notify.email.user") != null));
		props.put("mail.smtp.host", props
				.getProperty("com.torvaza.automind.notify.email.host"));
		// mail.debug makes JavaMail print protocol traces. Session.getDefaultInstance, called
		// next, creates one JVM-wide session on its first call and returns that same session
		// afterwards, so property changes made after the first send do not reach it.
		props.put("mail.debug", "true");

		// get a mail notification session
		Session mailSession = Session.getDefaultInstance(props,
				new EmailAuthenticator(props
						.getProperty("com.torvaza.automind.notify.email.user"), props
						.getProperty("com.torvaza.automind.notify.email.password")));

		// //////////////////////////////////////
		// Create a mail message object with standard information
		// //////////////////////////////////////
		msg = new MimeMessage(mailSession);

		// Both send methods use this admin address and display name as the sender.
		msg.setFrom(new InternetAddress(props
				.getProperty("com.torvaza.automind.notify.addr.admin"), props
				.getProperty("com.torvaza.automind.notify.name.admin")));

		return msg;
	}

	/**
	 * Serves one input stream as mail content, typed text/plain unless setContentTypeAsHTML is
	 * called; it supports reading only, since getOutputStream returns null.
	 */
	class EmailDataSource implements javax.activation.DataSource {

		private String name = "";
		private InputStream dataStream = null;
		private boolean isTypeHTML = false;

		public EmailDataSource(String inName, InputStream inData) {
			name = inName;
			dataStream = inData;
		}

		public OutputStream getOutputStream() throws IOException {
			return null;
		}

		public InputStream getInputStream() throws IOException {
			// reset rewinds the stream to its mark, so each read by the data handler starts at the
			// first byte; a stream without mark support throws IOException here.
			dataStream.reset();
			return dataStream;
		}

		public String getContentType() {
			if (isTypeHTML)
				return "text/html";
			else
				return "text/plain";
		}

		public void setContentTypeAsHTML() {
			isTypeHTML = true;
		}

		public void setContentTypeAsPlainText() {
			isTypeHTML = false;
		}

		public String getName() {
			return name;
		}

		/**
		 * Gives the file extension matching the current content type: "htm" or "txt".
		 */
		public String getFileExt() {
			if (isTypeHTML)
				return "htm";
			else
				return "txt";
		}
	}

	/**
	 * Gives JavaMail the user name and password passed to its constructor whenever the mail server
	 * asks for authentication.
	 */
	private class EmailAuthenticator extends javax.mail.Authenticator {

		private String userName = "";
		private String password = "";

		public EmailAuthenticator(String user, String pass) {
			userName = user;
			password = pass;
		}

		public PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(userName, password);
		}
	}

}
