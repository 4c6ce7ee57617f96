package com.meldevo.mtmews.county.manager;

import android.content.Context;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.packet.VCard;

/**
 * Reads users' vCards (XEP-0054) over the current XMPP connection.
 */
public class UserManager {

	private static UserManager userManager = null;

	private UserManager() {
	}

	public static synchronized UserManager getInstance(Context context) {
		if (userManager == null) {
			userManager = new UserManager();
		}
		return userManager;
	}

	/**
	 * 获取用户的名片; blocks on the network, so call it off the main thread. Returns null when the
	 * vCard can't be read.
	 */
	public VCard getUserVCard(String jid) {
		// A fresh VCard on each call, so a failed load never hands back fields left from another
		// user.
		VCard vCard = new VCard();
		try {
			vCard.load(XmppConnectionManager.getInstance().getConnection(), jid);
		} catch (XMPPException e) {
			e.printStackTrace();
			return null;
		}
		return vCard;
	}

}
