package com.sun.mail.gimap;

import javax.mail.Message;

/**
 * GmailMsgIdTerm implements searching on Gmail's unique
 * message identifier.
 */
public final class GmailMsgIdTerm extends LongTerm {

	private static final long serialVersionUID = -7090909401071626866L;

	/**
     * Constructor.
     *
     * @param	msgid	the Gmail unique message identifier
     */
    public GmailMsgIdTerm(long msgid) {
	super(msgid);
    }

    /**
     * The match method.
     *
     * @param msg	the message to match
     * @return	true if the message matches the search
     */
    @Override
	public boolean match(Message msg) {
		long val;
		// A message that is not a GmailMessage, or whose id lookup throws, simply does not match
		// instead of raising an error.
		try {
		    val = ((GmailMessage)msg).getMsgId();
		} catch (Exception e) {
		    return false;
		}
		return super.match(val);
    }

    /**
     * Equality comparison.
     */
    @Override
	public boolean equals(Object obj) {
	// Without this check, a GmailThrIdTerm holding the same number could compare equal, since both
	// extend LongTerm.
	if (!(obj instanceof GmailMsgIdTerm))
	    return false;
	return super.equals(obj);
    }
}
