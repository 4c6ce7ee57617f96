package com.meldevo.mtmews.county.manager;

import com.meldevo.mtmews.county.model.InitConfig;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Holds the one XMPP connection of the app and the chat room the user last created or joined.
 * init builds a new, unconnected connection; callers connect it themselves.
 */
public class XmppConnectionManager {

	private static XmppConnectionManager xmppConnectionManager = null;

	private XMPPConnection connection = null;
	// 当前创建或加入的群
	private MultiUserChat muc = null;

	private XmppConnectionManager() {
	}

	public static synchronized XmppConnectionManager getInstance() {
		if (xmppConnectionManager == null) {
			xmppConnectionManager = new XmppConnectionManager();
		}
		return xmppConnectionManager;
	}

	/**
	 * Builds the connection from host, port and XMPP domain. TLS is used when the server offers
	 * it; the server certificate may be self-signed and is not checked against a trust store.
	 */
	public void init(InitConfig config) {
		// Integer.parseInt throws NumberFormatException on a port that is not a number, before any
		// connection is built.
		ConnectionConfiguration connectionConfig = new ConnectionConfiguration(config.getXmppHost(),
				Integer.parseInt(config.getXmppPort()), config.getXmppServiceName());
		connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		connectionConfig.setSelfSignedCertificateEnabled(true);
		connectionConfig.setVerifyChainEnabled(false);
		connectionConfig.setVerifyRootCAEnabled(false);
		connectionConfig.setSASLAuthenticationEnabled(true);
		// ReConnectService reconnects; Smack's own reconnection would run beside it on the same connection.
		connectionConfig.setReconnectionAllowed(false);
		// Friend requests are not accepted silently: IMContactService keeps them as notices.
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		// Built after setDefaultSubscriptionMode, so this connection's roster takes the manual
		// mode. The setting is static and also applies to every roster made later.
		connection = new XMPPConnection(connectionConfig);
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * 登录, the connection must already be connected.
	 */
	public void login(String userName, String password) throws XMPPException {
		// Throws NullPointerException if init has not run, since connection starts as null.
		connection.login(userName, password);
	}

	/**
	 * 断开连接
	 */
	public void disconnect() {
		// Does nothing before init.
		if (connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * null until setMuc is called.
	 */
	public MultiUserChat getMuc() {
		return muc;
	}

	/**
	 * Only the reference is replaced; the room held before is not left here.
	 */
	public void setMuc(MultiUserChat muc) {
		this.muc = muc;
	}

}
