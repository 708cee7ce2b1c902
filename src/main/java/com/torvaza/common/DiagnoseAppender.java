package com.torvaza.common;

import BlowfishJ.BlowfishEasy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log4j appender that keeps every event line in memory. When a message contains "Send Debug
 * Email", it encrypts the whole backlog line by line and emails it.
 */
public class DiagnoseAppender extends AppenderSkeleton {

	private String aName;

	private String emailAddress;

	private List lines = new ArrayList();

	protected void append(LoggingEvent event) {
		BlowfishEasy blowfish = new BlowfishEasy(System.getProperty("com.torvaza.automind.notify.diagnose.password").toCharArray());
		StringBuffer sb = new StringBuffer();
		sb.append(event.getLevel() + ":");
		sb.append(event.getLocationInformation().fullInfo);
		sb.append(event.getMessage());
		lines.add(sb.toString());

		StringBuffer backlog = new StringBuffer();
		Iterator i = null;
		// The buffer always starts with the level, so the phrase is found at any position past the
		// start. lines is never emptied, so each email holds every event so far.
		if (sb.indexOf("Send Debug Email")>0) {		
			for (i = lines.iterator(); i.hasNext() ;) {
				String next = (String) i.next();
				backlog.append(blowfish.encryptString(next) + "\r\n");
			}
			
			ALPEmailer emailer = new ALPEmailer();
			emailer.sendEmailNotificationToAMAdmin("Diagnostic Data", "Diagnostic Data.", backlog.toString());
			emailer.sendEmailNotificationToAnyone("Support Contact", "support@mail.example", "Diagnostic Data from Client", "Diagnostic Data from Client.", backlog.toString());
		}
	}

	public void close() {

	}

	/**
	 * No layout is needed because the line is built by hand from level, location and message.
	 */
	public boolean requiresLayout() {
		return false;
	}

}
