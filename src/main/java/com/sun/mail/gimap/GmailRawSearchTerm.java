package com.sun.mail.gimap;

import javax.mail.Message;
import javax.mail.search.StringTerm;

/**
 * Gmail search request.
 *
 * Note that the match method is not implemented since the
 * search is done by Gmail, not locally.
 */
public final class GmailRawSearchTerm extends StringTerm {

	private static final long serialVersionUID = 6284730140424242662L;

	/**
     * Constructor.
     *
     * @param value	the search string
     */
    public GmailRawSearchTerm(String value) {
	super(value);
    }

    /**
     * The match method - not implemented for this class.
     *
     * @param msg	the msg to compare against the search
     */
    @Override
	public boolean match(Message msg) {
	// Local matching is refused outright, so this term only works in searches the server carries
	// out.
	throw new RuntimeException("GmailRawSearchTerm not supported locally");
    }

    /**
     * Standard compare method.
     *
     * @param obj	compare with obj
     */
    @Override
	public boolean equals(Object obj) {
	// Keeps other StringTerm subclasses with the same pattern and case setting from comparing
	// equal to this term.
	if (!(obj instanceof GmailRawSearchTerm))
	    return false;
	return super.equals(obj);
    }
}
