/*
 * Checks that GmailMsgIdTerm matches a GmailMessage only when its getMsgId returns the term's id,
 * matches no plain MimeMessage, and does not equal a GmailThrIdTerm built from the same number.
 * gmail() builds each message on a fresh Session with empty Properties, in an INBOX folder, with
 * getMsgId overridden.
 */
package com.sun.mail.gimap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class GmailTermsTest {

	private static GmailMessage gmail(final long msgId) {
		Session session = Session.getInstance(new Properties());
		GmailFolder folder = new GmailFolder("INBOX", '/', new GmailStore(session, null), null);
		return new GmailMessage(folder, 1) {
			@Override
			public long getMsgId() {
				return msgId;
			}
		};
	}

	@Test
	public void msgIdTermMatchesOnlyAGmailMessageOfItsId() {
		GmailMsgIdTerm term = new GmailMsgIdTerm(42);
		assertTrue(term.match(gmail(42)));
		assertFalse(term.match(gmail(43)));
		assertFalse(term.match(new MimeMessage((Session) null)));
		assertNotEquals(new GmailThrIdTerm(42), term);
	}
}
