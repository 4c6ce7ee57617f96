package com.sun.mail.gimap;

import javax.mail.Message;

/**
 * GmailThrIdTerm implements searching on the
 * unique thread identifier.
 */
public final class GmailThrIdTerm extends LongTerm {

	private static final long serialVersionUID = -4549268502183739744L;

	/**
     * Constructor.
     *
     * @param thrid	the thread id
     */
    public GmailThrIdTerm(long thrid) {
	super(thrid);
    }

    /**
     * The match method.
     *
     * @param msg	the message to match
     * @return		whether the message's thread matches the term
     */
    @Override
	public boolean match(Message msg) {
		long val;
		try {
		    // A message that is not a GmailMessage, or whose thread id lookup throws, does not
		    // match.
		    val = ((GmailMessage)msg).getThrId();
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
	// Stops a GmailMsgIdTerm with the same number from comparing equal, since both extend
	// LongTerm.
	if (!(obj instanceof GmailThrIdTerm))
	    return false;
	return super.equals(obj);
    }
}
