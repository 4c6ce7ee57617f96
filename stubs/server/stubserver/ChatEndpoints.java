/*
 * Part of the stand-in server (see StubServer): the chat server's side of the app's IM screens, on top of Vysper.
 * Rosters: the users of table users that have a deptName share rosters: each has every other as a contact (both ways
 * subscribed), named by realName and grouped by deptName; a user without a department is in no roster.
 * vCards (vcard-temp): a user's realName as first name, deptName as organisation.
 * One session an account, as the app's server does: a newer login ends the older session with a <conflict/> error.
 */
package stubserver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.storage.StorageProvider;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.modules.roster.AskSubscriptionType;
import org.apache.vysper.xmpp.modules.roster.MutableRoster;
import org.apache.vysper.xmpp.modules.roster.Roster;
import org.apache.vysper.xmpp.modules.roster.RosterGroup;
import org.apache.vysper.xmpp.modules.roster.RosterItem;
import org.apache.vysper.xmpp.modules.roster.SubscriptionType;
import org.apache.vysper.xmpp.modules.roster.persistence.AbstractRosterManager;
import org.apache.vysper.xmpp.modules.roster.persistence.RosterManager;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.protocol.QueuedStanzaProcessor;
import org.apache.vysper.xmpp.protocol.StreamErrorCondition;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.server.response.ServerErrorResponses;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.stanza.StanzaErrorCondition;
import org.apache.vysper.xmpp.stanza.StanzaErrorType;

import com.alibaba.fastjson.JSONObject;

public final class ChatEndpoints {

	/** The rosters, kept by Vysper's roster module and filled from table users. */
	static final Rosters ROSTERS = new Rosters();

	private ChatEndpoints() {
	}

	/** Puts the rosters in place of Vysper's own in-memory ones. */
	static void storage(OpenStorageProviderRegistry registry) {
		Map<Class<? extends StorageProvider>, StorageProvider> entries =
				new HashMap<Class<? extends StorageProvider>, StorageProvider>();
		entries.put(RosterManager.class, ROSTERS);
		registry.setEntries(entries);
	}

	static JSONObject user(Entity jid) {
		if (jid == null || jid.getNode() == null || !StubServer.XMPP_DOMAIN.equals(jid.getDomain())) {
			return null;
		}
		List<JSONObject> rows = StubServer.where("users", "userName", jid.getNode());
		return rows.isEmpty() ? null : rows.get(0);
	}

	static Entity jid(JSONObject user) {
		return EntityImpl.parseUnchecked(user.getString("userName") + "@" + StubServer.XMPP_DOMAIN);
	}

	/**
	 * Vysper 0.7 hands a session's stanzas to a pool of threads and marks a stream as opened only after its reply went
	 * out, so a STARTTLS sent right after the stream features may be answered with a second XML declaration the client
	 * can't parse, and the login stalls. One thread works all stanzas, in the order they came.
	 */
	static void oneStanzaAtATime(XMPPServer server) throws Exception {
		QueuedStanzaProcessor processor = (QueuedStanzaProcessor) server.getServerRuntimeContext().getStanzaProcessor();
		Field executor = QueuedStanzaProcessor.class.getDeclaredField("executor");
		executor.setAccessible(true);
		((ExecutorService) executor.get(processor)).shutdown();
		executor.set(processor, Executors.newSingleThreadExecutor());
	}

	/** Every user's roster anew from table users (changes clients made are dropped, as by reset). */
	static synchronized void syncRosters() throws Exception {
		ROSTERS.rosters.clear();
		for (JSONObject u : StubServer.table("users")) {
			for (JSONObject contact : StubServer.table("users")) {
				if (contact != u && !empty(u, "deptName") && !empty(contact, "deptName")) {
					List<RosterGroup> groups = new ArrayList<RosterGroup>();
					groups.add(new RosterGroup(contact.getString("deptName")));
					ROSTERS.addContact(jid(u), new RosterItem(jid(contact), contact.getString("realName"),
							SubscriptionType.BOTH, AskSubscriptionType.NOT_SET, groups));
				}
			}
		}
	}

	private static boolean empty(JSONObject row, String field) {
		String v = row.getString(field);
		return v == null || v.isEmpty();
	}

	/** In-memory rosters; a new session reading its roster ends the sessions its account had before. */
	static final class Rosters extends AbstractRosterManager {
		final Map<Entity, MutableRoster> rosters = new ConcurrentHashMap<Entity, MutableRoster>();
		private final Map<Entity, List<SessionContext>> sessions = new HashMap<Entity, List<SessionContext>>();
		ServerRuntimeContext context;

		@Override
		protected Roster retrieveRosterInternal(Entity bareJid) {
			endOlderSessions(bareJid.getBareJID());
			return rosters.computeIfAbsent(bareJid.getBareJID(), jid -> new MutableRoster());
		}

		@Override
		protected Roster addNewRosterInternal(Entity bareJid) {
			MutableRoster roster = new MutableRoster();
			rosters.put(bareJid.getBareJID(), roster);
			return roster;
		}

		private void endOlderSessions(Entity bareJid) {
			if (context == null) {
				return;
			}
			List<SessionContext> now = context.getResourceRegistry().getSessions(bareJid);
			List<SessionContext> before;
			synchronized (sessions) {
				before = sessions.put(bareJid, now);
			}
			List<SessionContext> added = new ArrayList<SessionContext>(now);
			if (before != null) {
				added.removeAll(before);
			}
			if (added.isEmpty()) {
				return;
			}
			for (final SessionContext old : now) {
				if (added.contains(old)) {
					continue;
				}
				old.getResponseWriter().write(ServerErrorResponses.getStreamError(StreamErrorCondition.CONFLICT,
						null, null, null));
				// The client closes the stream on the error; the session ends here if it doesn't.
				new Thread(() -> {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
					old.endSession(SessionContext.SessionTerminationCause.STREAM_ERROR);
				}).start();
			}
		}
	}

	/** vcard-temp: the vCard of a user computed from table users. */
	static final class Vcards extends DefaultModule {
		@Override
		public String getName() {
			return "vcard-temp from table users";
		}

		@Override
		public String getVersion() {
			return "1";
		}

		@Override
		protected void addHandlerDictionaries(List<HandlerDictionary> dictionaries) {
			dictionaries.add(new NamespaceHandlerDictionary("vcard-temp", new DefaultIQHandler() {
				@Override
				protected boolean verifyNamespace(Stanza stanza) {
					return verifyInnerNamespace(stanza, "vcard-temp");
				}

				@Override
				protected Stanza handleGet(IQStanza iq, ServerRuntimeContext server, SessionContext session) {
					JSONObject u = user(iq.getTo() != null ? iq.getTo() : session.getInitiatingEntity());
					if (u == null) {
						return ServerErrorResponses.getStanzaError(StanzaErrorCondition.ITEM_NOT_FOUND, iq,
								StanzaErrorType.CANCEL, null, null, null);
					}
					StanzaBuilder b = StanzaBuilder.createIQStanza(iq.getTo(), iq.getFrom(), IQStanzaType.RESULT,
							iq.getID());
					b.startInnerElement("vCard", "vcard-temp");
					b.startInnerElement("FN", "vcard-temp").addText(u.getString("realName")).endInnerElement();
					b.startInnerElement("N", "vcard-temp").startInnerElement("GIVEN", "vcard-temp")
							.addText(u.getString("realName")).endInnerElement().endInnerElement();
					if (!empty(u, "deptName")) {
						b.startInnerElement("ORG", "vcard-temp").startInnerElement("ORGNAME", "vcard-temp")
								.addText(u.getString("deptName")).endInnerElement().endInnerElement();
					}
					b.endInnerElement();
					return b.build();
				}
			}));
		}
	}
}
