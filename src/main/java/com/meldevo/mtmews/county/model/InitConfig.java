package com.meldevo.mtmews.county.model;

/**
 * Settings of the XMPP connection: server host and port, the XMPP domain (service name) and the
 * account used on it. The port is kept as the string read from resources.
 */
public class InitConfig {
	private String xmppHost;
	/**
	 * Parsed with Integer.parseInt in XmppConnectionManager.init, so it must hold only a number.
	 */
	private String xmppPort;
	/**
	 * The XMPP domain goes into JIDs and can differ from xmppHost, which is only the address the
	 * socket connects to.
	 */
	private String xmppServiceName;
	private String userName;
	private String userPassword;

	public String getXmppHost() {
		return xmppHost;
	}

	public void setXmppHost(String xmppHost) {
		this.xmppHost = xmppHost;
	}

	public String getXmppPort() {
		return xmppPort;
	}

	public void setXmppPort(String xmppPort) {
		this.xmppPort = xmppPort;
	}

	public String getXmppServiceName() {
		return xmppServiceName;
	}

	public void setXmppServiceName(String xmppServiceName) {
		this.xmppServiceName = xmppServiceName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

}
