package com.brivatia.common;

import com.brivatia.common.ds.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps three independent listener lists. Listeners are called synchronously on the caller's
 * thread in registration order. A listener added twice is called twice.
 */
public class NotificationManager {
	/**
	 * groupName identifies the sender; LoginManager passes its own class name. The type of value
	 * depends on the list the listener was added to.
	 */
	public static interface Listener<T> {
		void onChange(String groupName, T value);
	}
	
	/**
	 * Raw lists leave the value unchecked: the list decides whether a listener gets a contact
	 * List, an Integer limit or a User.
	 */
	private List spreadLimitsListeners;
	private List userChangeListeners;
	private List newContactsListeners;

	public NotificationManager() {
		spreadLimitsListeners = new ArrayList();
		userChangeListeners = new ArrayList();
		newContactsListeners = new ArrayList();
	}

	public void addNewContactsListener(Listener l) {
		newContactsListeners.add(l);
	}

	public void addSpreadLimitListener(Listener l) {
		spreadLimitsListeners.add(l);
	}

	public void addUserChangeListener(Listener l) {
		userChangeListeners.add(l);
	}

	/**
	 * Only user-change listeners can be removed. List.remove drops just the first equal
	 * registration, so a listener added twice is still called once.
	 */
	public void removeUserChangeListener(Listener l) {
		userChangeListeners.remove(l);
	}
	
	public void notifyOnNewContacts(String groupName, List contacts) {
		// Adding or removing a listener on the same list from inside onChange makes this iterator
		// throw ConcurrentModificationException.
		for (Iterator it = newContactsListeners.iterator(); it.hasNext();) {
			Listener l = (Listener) it.next();
			l.onChange(groupName, contacts);
		}
	}

	public void notifyOnSpreadLimitChange(String groupName, Integer newLimitValue) {
		for (Iterator it = spreadLimitsListeners.iterator(); it.hasNext();) {
			Listener l = (Listener) it.next();
			l.onChange(groupName, newLimitValue);
		}
	}

	public void notifyOnUserChange(String groupName, User user) {
		for (Iterator it = userChangeListeners.iterator(); it.hasNext();) {
			Listener l = (Listener) it.next();
			l.onChange(groupName, user);
		}
	}

}
