/*
 * Part of the backend stand-in (see BackendServer): creates and updates users' chat accounts on
 * the XMPP server by in-band registration, as the real backend did when a user registered.
 */
package stub.backend;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

final class XmppAccounts {

	private XmppAccounts() {
	}

	private static XMPPConnection connect() throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration(System.getProperty("xmpp.host", "127.0.0.1"),
				Integer.parseInt(System.getProperty("xmpp.port", "5222")), System.getProperty("xmpp.domain", "localhost"));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		return connection;
	}

	static void create(String chatId, String password) throws XMPPException {
		XMPPConnection connection = connect();
		try {
			connection.getAccountManager().createAccount(chatId, password);
		} finally {
			connection.disconnect();
		}
	}

	static void changePassword(String chatId, String oldPassword, String newPassword) throws XMPPException {
		XMPPConnection connection = connect();
		try {
			connection.login(chatId, oldPassword, "backend");
			connection.getAccountManager().changePassword(newPassword);
		} finally {
			connection.disconnect();
		}
	}
}
