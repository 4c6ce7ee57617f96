package com.meldevo.mtmews.county.manager;

import com.meldevo.mtmews.county.model.MucRoom;
import com.meldevo.mtmews.county.model.User;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Roster and chat-room helpers. contacters caches the roster contacts by bare JID; the services'
 * roster listener keeps it current.
 */
public class ContacterManager {

	/** Group of the contacts that belong to no roster group. */
	public static final String NO_GROUP_NAME = "未分组";

	/**
	 * Keyed by the JID that RosterEntry.getUser returns. It is a plain HashMap with no locking.
	 */
	public static Map<String, User> contacters = new HashMap<String, User>();

	/**
	 * 读取花名册中的全部联系人到缓存
	 */
	public static void init(Connection connection) {
		// Clearing first drops contacts that left the roster since the last init; without it they
		// would stay in the cache.
		contacters.clear();
		Roster roster = connection.getRoster();
		for (RosterEntry entry : roster.getEntries()) {
			contacters.put(entry.getUser(), transEntryToUser(entry, roster));
		}
	}

	/**
	 * Empties the cache; it stays empty until the next init.
	 */
	public static void destroy() {
		contacters.clear();
	}

	/**
	 * Builds the User of a roster entry; the name falls back to the JID's user part, and the
	 * presence is read from the roster now.
	 */
	public static User transEntryToUser(RosterEntry entry, Roster roster) {
		User user = new User();
		user.setJID(entry.getUser());
		if (StringUtils.empty(entry.getName())) {
			user.setName(StringUtils.getUserNameByJid(entry.getUser()));
		} else {
			user.setName(entry.getName());
		}
		// Smack gives an unavailable presence, not null, for a JID it has heard nothing from, so
		// such contacts read as offline here.
		user.setAvailable(roster.getPresence(entry.getUser()).isAvailable());
		return user;
	}

	/**
	 * Names of the roster groups, with NO_GROUP_NAME last when some contact has no group.
	 */
	public static List<String> getGroupNames(Roster roster) {
		List<String> groupNames = new ArrayList<String>();
		for (RosterGroup group : roster.getGroups()) {
			groupNames.add(group.getName());
		}
		// Unfiled contacts are in no RosterGroup, so without this they would be missing from the
		// list.
		if (roster.getUnfiledEntryCount() > 0) {
			groupNames.add(NO_GROUP_NAME);
		}
		return groupNames;
	}

	/**
	 * The roster as groups of Users with their current presence, in the order of getGroupNames.
	 */
	public static List<MRosterGroup> getGroups(Roster roster) {
		List<MRosterGroup> groups = new ArrayList<MRosterGroup>();
		// A contact in two groups appears in both, as a separate User each time.
		for (RosterGroup group : roster.getGroups()) {
			List<User> users = new ArrayList<User>();
			for (RosterEntry entry : group.getEntries()) {
				users.add(transEntryToUser(entry, roster));
			}
			groups.add(new MRosterGroup(group.getName(), users));
		}
		// Same test as getGroupNames, so the names there and the groups here stay in step.
		if (roster.getUnfiledEntryCount() > 0) {
			List<User> users = new ArrayList<User>();
			for (RosterEntry entry : roster.getUnfiledEntries()) {
				users.add(transEntryToUser(entry, roster));
			}
			groups.add(new MRosterGroup(NO_GROUP_NAME, users));
		}
		return groups;
	}

	/**
	 * The User of a JID: from the roster when the JID is a contact, otherwise named after the
	 * JID's user part with the presence the roster knows.
	 */
	public static User getNickname(String jid, XMPPConnection connection) {
		Roster roster = connection.getRoster();
		// getEntry is null for a JID not on the roster, such as a stranger who sends a message.
		RosterEntry entry = roster.getEntry(jid);
		if (entry != null) {
			return transEntryToUser(entry, roster);
		}
		User user = new User();
		user.setJID(jid);
		user.setName(StringUtils.getUserNameByJid(jid));
		user.setAvailable(roster.getPresence(jid).isAvailable());
		return user;
	}

	/**
	 * Room JID of a room name: a name without "@" is a room of the conference service.
	 */
	private static String getRoomJid(XMPPConnection connection, String room) throws XMPPException {
		// A name holding "@" is used as is, with no service lookup.
		if (room.contains("@")) {
			return room;
		}
		// Example: room "duty" with first service S gives "duty@S".
		return room + "@" + getConferenceService(connection);
	}

	/**
	 * The first multi-user chat service the server lists.
	 */
	private static String getConferenceService(XMPPConnection connection) throws XMPPException {
		Collection<String> services = MultiUserChat.getServiceNames(connection);
		// Without this, next() on an empty collection would throw NoSuchElementException, which
		// joinRoom does not catch.
		if (services.isEmpty()) {
			throw new XMPPException("No conference service on " + connection.getServiceName());
		}
		// With several services only the first, in the server's order, is used.
		return services.iterator().next();
	}

	/**
	 * 加入群; room is a room name or a full room JID. A nickname given as a JID joins under the
	 * JID's user part, since the chat server refuses nicknames holding "@". Returns null when the
	 * join fails.
	 */
	public static MultiUserChat joinRoom(XMPPConnection connection, String nickname, String password, String room) {
		try {
			MultiUserChat muc = new MultiUserChat(connection, getRoomJid(connection, room));
			// Only XMPPException is caught; any other exception reaches the caller.
			muc.join(StringUtils.getUserNameByJid(nickname), password);
			return muc;
		} catch (XMPPException e) {
			e.printStackTrace();
			// Callers must check for null; the stack trace is the only record of the cause.
			return null;
		}
	}

	/**
	 * 创建群: joining a room that does not exist yet creates it with this user as owner; the
	 * description becomes the room's subject. Returns null when it fails.
	 */
	public static MultiUserChat createRoom(XMPPConnection connection, String roomName, String description) {
		// getUser() is the logged-in user's JID, so the nickname becomes its user part; the room
		// gets no password.
		MultiUserChat muc = joinRoom(connection, connection.getUser(), null, roomName);
		if (muc == null) {
			return null;
		}
		try {
			// A failed subject change is only logged; the room is still returned, already joined.
			muc.changeSubject(description);
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		return muc;
	}

	/**
	 * 获取服务器上的群
	 */
	public static List<MucRoom> getConferenceRoom(XMPPConnection connection) throws XMPPException {
		List<MucRoom> rooms = new ArrayList<MucRoom>();
		// Lists every service, unlike getRoomJid, which uses the first. An XMPPException from any
		// service stops the whole list.
		for (String service : MultiUserChat.getServiceNames(connection)) {
			for (HostedRoom hostedRoom : MultiUserChat.getHostedRooms(connection, service)) {
				MucRoom mucRoom = new MucRoom();
				mucRoom.setJid(hostedRoom.getJid());
				// A room with no name shows the user part of its JID instead.
				mucRoom.setName(StringUtils.empty(hostedRoom.getName()) ? StringUtils.getUserNameByJid(hostedRoom.getJid()) : hostedRoom.getName());
				rooms.add(mucRoom);
			}
		}
		return rooms;
	}

	/**
	 * A roster group: its name and its contacts.
	 */
	public static class MRosterGroup {
		private String name;
		private List<User> users;

		/**
		 * The list is kept as given, not copied, so later changes by the caller show through
		 * getUsers.
		 */
		public MRosterGroup(String name, List<User> users) {
			this.name = name;
			this.users = users;
		}

		public String getName() {
			return name;
		}

		public List<User> getUsers() {
			return users;
		}
	}

}
