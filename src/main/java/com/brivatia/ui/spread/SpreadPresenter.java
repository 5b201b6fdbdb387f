/*
 * Runs a screen where the user picks contacts and groups to send an invitation to, and then sends
 * it. The presenter keeps three loading flags that the activity reads when it refreshes its
 * header. It keeps a count map of chosen contacts, capped by the remaining spread limit, and the
 * list of contacts the server approved. getPhoneContacts loads device contacts and then chains a
 * server contact fetch. performSpreadFilter sends the selection to the server filter, stores the
 * approved contacts, and if none were rejected calls performSpread. performSpread either hands
 * email addresses to the activity for sending from the device, or calls performSpreadOnServer,
 * which splits email and Facebook contacts into separate background sends. Each background task
 * reports back through the activity interface in onPostExecute.
 */
package com.brivatia.ui.spread;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.BrivatiaSettingsManager;
import com.brivatia.common.ContactsProvider;
import com.brivatia.common.EmailValidator;
import com.brivatia.common.FacebookClientUtils;
import com.brivatia.common.LoginManager;
import com.brivatia.common.ds.ExternalEmailProvider;
import com.brivatia.common.ds.FilterContactsResponse;
import com.brivatia.common.ds.LoginResponse;
import com.brivatia.common.ds.SpreadContact;
import com.brivatia.common.ds.SpreadContactEmail;
import com.brivatia.common.ds.SpreadContactFacebook;
import com.brivatia.common.ds.SpreadContactFacebookImport;
import com.brivatia.common.ds.SpreadContactGmailImport;
import com.brivatia.common.ds.SpreadContactYahooImport;
import com.brivatia.common.ds.SpreadGroup;
import com.brivatia.server.DataConnector;
import com.brivatia.server.DataConnectorException;
import com.brivatia.server.ds.ResponseMainError;
import com.brivatia.ui.Utilities;
import com.brivatia.ui.profile.AsyncSetGetReward;
import com.facebook.android.Facebook;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * State here is shared between the interface methods and the inner AsyncTask callbacks, which read
 * and reset the flags and approvedContacts when they finish.
 */
public class SpreadPresenter implements SpreadPresenterInterface {
	/**
	 * Bundle key under which saveState writes approvedContacts and readState reads it back.
	 */
	private static String APPROVED_CONTACTS = "com.brivatia.ui.spread.approvedContacts";
	/**
	 * Each finish flag is false while its load runs; the activity's header refresh reads them
	 * through the isFinish getters.
	 */
	private boolean finishLoadingGroups;
	private boolean finishLoadingContacts;
	/**
	 * Starts true because no import is running when the presenter is built.
	 */
	private boolean finishImporting;
	private SpreadActivityInterface activity;
	/**
	 * Contacts the server accepted in the last filter call; null until a filter result or a
	 * restored state sets it, and shrunk as each server spread starts.
	 */
	private ArrayList approvedContacts;

	/**
	 * Maps each chosen SpreadContact to how many times it was chosen, since the same contact can
	 * be picked from the contacts list and from a recent group; the map size is the number of
	 * distinct contacts.
	 */
	private Hashtable choosenContacts;

	public SpreadPresenter(SpreadActivityInterface activity) {
		this.activity = activity;
		finishLoadingContacts = false;
		finishLoadingGroups = false;
		finishImporting = true;
		approvedContacts = null;
		choosenContacts = new Hashtable();
	}

	@Override
	public boolean addNewContact(String name, String email) {
		boolean isAdded = true;
		if (!EmailValidator.isValid(email)) {
			activity.markAddNewContactEmailAsInvalid();
			activity.focusAddContactEmail();
			isAdded = false;
		} else {
			ArrayList addedContacts = new ArrayList();
			addedContacts.add(new SpreadContactEmail(name, email));
			activity.updateContacts(addedContacts, true);
			activity.updateContactsView();
			updateChoosenContacts(addedContacts);
		}
		return isAdded;
	}

	@Override
	public void changeGroupName(SpreadGroup spreadGroup, String name) {
		new AsyncChangeGroupName(spreadGroup).execute(name);
	}

	@Override
	public int getContactsChoosenNumber() {
		// Counts distinct contacts, not the sum of their choose counts.
		return choosenContacts.size();
	}

	@Override
	public Boolean getDoesUserWantReward() {
		// A null result means the user has not answered the reward question yet.
		return ApplicationContext.getIntstance().getSettingsManager()
				.isUserWantsRewards();
	}

	@Override
	public String getDoesUserWantRewardMsg() {
		// Returns the reward question text only while the user's preference is still null; once
		// answered there is nothing to ask, so null is returned.
		BrivatiaSettingsManager settingsManager = ApplicationContext
				.getIntstance().getSettingsManager();

		if (settingsManager.isUserWantsRewards() == null) {
			return settingsManager.getRewardText();
		} else {
			return null;
		}
	}

	@Override
	public ExternalEmailProvider[] getImportSuppliers() {
		return ExternalEmailProvider.values();
	}

	@Override
	public void getPhoneContacts(Context context) {
		new AsyncGetPhoneContacts(context).execute();
	}

	@Override
	public void getRecentGroups() {
		new AsyncGetGroups().execute();
	}

	@Override
	public void getServerContacts(boolean isAfterImporting) {
		new AsyncGetServerContacts(isAfterImporting).execute();
	}

	@Override
	public int getSpreadRewardAmount() {
		// The asset's reward amount is cast to int before it is returned.
		return (int) ApplicationContext.getIntstance().getAsset()
				.getRewardAmount();
	}

	@Override
	public String getSpreadRewardMessage() {

		BrivatiaSettingsManager settingsManager = ApplicationContext
				.getIntstance().getSettingsManager();
		Boolean userWantsReward = settingsManager.isUserWantsRewards();

		if (userWantsReward == null) { // If we don't know want the user wants
			// a reward, we return the just
			// the text to show for reward
			// question
			return settingsManager.getSpreadRewardText();
		} else if (userWantsReward.booleanValue()) {
			return ((int) ApplicationContext.getIntstance().getAsset()
					.getRewardAmount() > 0) ? settingsManager
					.getSpreadRewardText() : settingsManager
					.getSpreadNoRewardText();
		} else {
			return settingsManager.getSpreadNoRewardText();
		}
	}

	@Override
	public boolean isFinishImporting() {
		return finishImporting;
	}

	@Override
	public boolean isFinishLoadingContacts() {
		return finishLoadingContacts;
	}

	@Override
	public boolean isFinishLoadingGroups() {
		return finishLoadingGroups;
	}

	@Override
	public boolean isSpreadLimitOver() {
		// The limit is reached when the distinct chosen count meets the remaining limit; for
		// example, 5 chosen with 5 left gives true.
		return getContactsChoosenNumber() >= ApplicationContext
				.getIntstance().getSpreadLimitsLeft();
	}

	@Override
	public boolean isUserAcceptedTermsOfUse() {
		// Acceptance is read as the agreement no longer being required, which
		// setUserAcceptedTermsOfUse clears.
		return !ApplicationContext.getIntstance()
				.isAgreementToTermsOfUseIsRequired();
	}

	@Override
	public void loginUsingFacebook() {
		LoginManager.LoginListener listener = new LoginManager.LoginListener() {

			@Override
			public void loginFailed() {
				finishImporting = true;
				activity.updateHeaderView();
			}

			@Override
			public void loginFinishedSuccessfully(LoginResponse response) {
				finishImporting = true;
				// On success the contacts view is refreshed, while a failure refreshes only the
				// header.
				activity.updateContactsView();
			}

			@Override
			public void showLoading(boolean show) {
			}
		};

		finishImporting = false;
		activity.updateHeaderView();
		
		LoginManager loginManager = new LoginManager(activity.getActivity(),
				listener);
		// Asks the login flow to return contacts as part of logging in.
		loginManager.setReturnContacts(true);
		loginManager.loginUsingFacebook();
	}

	@Override
	public void performImport(ExternalEmailProvider provider,
			String login, String password) {
		new AsyncImport(provider, this).execute(login, password);
	}

	@Override
	public void performSpread() {
		if (approvedContacts.size() != 0) {
			ArrayList realMails = new ArrayList();
			for (Iterator iterator = approvedContacts.iterator(); iterator
					.hasNext();) {
				SpreadContact contact = (SpreadContact) iterator.next();
				if (contact instanceof SpreadContactEmail) {
					realMails.add(((SpreadContactEmail) contact).getEmail());
				}
			}
			BrivatiaSettingsManager settingsManager = ApplicationContext
					.getIntstance().getSettingsManager();
			switch (settingsManager.getSendEmailMethod()) {
			case FromClient:
				String subject = settingsManager.getSpreadTitle();
				String text = settingsManager.getSpreadEmailContent();
				String brivatiaEmail = settingsManager.getSpreadBrivatiaEmail();
				if (realMails.size() > 0) {
					activity.showClientSpread(brivatiaEmail, realMails, subject,
							text);
				} else {
					// FromClient with no email addresses, for example only Facebook contacts,
					// still falls back to the server path.
					performSpreadOnServer();
				}
				break;
			case FromServer:
			case FromServerWithText:
				performSpreadOnServer();
			}
		}
	}

	@Override
	public void performSpreadFilter() {
		// An empty selection shows an error without any server call; otherwise the filter task's
		// result decides whether the spread goes ahead.
		List contacts = activity.getChoosenContacts();
		if (contacts.size() > 0) {
			new AsyncFilterContacts().execute(contacts);
		} else {
			int resourceId = BrivaTiaUtils.getResourseIdByName("string",
					"spread_selection_is_empty");
			activity.showErrorMessage(resourceId);
		}
	}

	@Override
	public void performSpreadOnServer() {
		try {
			if (approvedContacts != null) {
				boolean facebookExists = false;
				List spreadContactsMail = new ArrayList();
				List spreadContactsFacebook = new ArrayList();

				for (Iterator iterator = approvedContacts.iterator(); iterator
						.hasNext();) {
					SpreadContact contact = (SpreadContact) iterator.next();
					if (contact instanceof SpreadContactFacebook) {
						facebookExists = true;
						spreadContactsFacebook.add(contact);
					} else if (contact instanceof SpreadContactEmail) {
						spreadContactsMail.add(contact);
					}
				}

				if (spreadContactsMail.size() > 0) {
					new AsyncSpreadOnServer(spreadContactsMail, !facebookExists)
							.execute();
				}

				if (facebookExists) {
					// TODO: Need to check if the user is logged in at all -
					// ApplicationContext.getIntstance().isAnonymousUser()
					ApplicationContext context = ApplicationContext
							.getIntstance();

					// Without a valid session the activity is asked for the chat permission with
					// no alert dialog; with one, the permission check runs first and then sends.
					if (!context.getFacebook().isSessionValid()) {
						activity.requestChatPermssionFromFacebook(false);
					} else {
						new AsyncCheckFacebookPermssionAndSpread(
								spreadContactsFacebook, true).execute();
					}
				}
			} else {
				// A null approved list only logs; nothing is sent.
				SpreadActivity.LOGGER
						.debug("exisitng performSpreadOnServer because the approvedContacts list is empty");
			}
		} catch (Exception e) {
			BDLogger.getLogger().error(e);
			activity.showErrorMessage(BrivaTiaUtils.getResourseIdByName(
					"string", "connection_error_msg"));
		}
	}

	@Override
	public void readState(Bundle savedInstanceState,
			ContactsListAdapter contactsListAdapter,
			RecentsListAdapter recentListAdapter) {
		approvedContacts = savedInstanceState
				.getParcelableArrayList(APPROVED_CONTACTS);
		contactsListAdapter.readState(savedInstanceState);
		recentListAdapter.readState(savedInstanceState);
		updateChoosenContacts(contactsListAdapter.getChoosenContacts());
		updateChoosenContacts(recentListAdapter.getChoosenContacts());
		finishLoadingContacts = true;
		finishLoadingGroups = true;
		activity.updateHeaderView();

	}

	@Override
	public void removeChoosenContacts() {
		// Replaces the whole map, dropping every count at once.
		choosenContacts = new Hashtable();
		activity.updateChoosenContactsNumber();
	}

	@Override
	public void removeChoosenContacts(List contacts) {
		for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
			SpreadContact contact = (SpreadContact) iterator.next();
			Integer timesChoosen = (Integer) choosenContacts.get(contact);
			if (timesChoosen != null) {
				if (timesChoosen.intValue() > 1) {
					choosenContacts.put(contact, timesChoosen.intValue() - 1);
				} else {
					choosenContacts.remove(contact);
				}
			} else {
				BDLogger.getLogger().debug(
						"Trying to remove a contact that isn't in the list");
			}

		}
		activity.updateChoosenContactsNumber();
	}

	@Override
	public int removeFacebookContacts() {
		if (approvedContacts != null) {
			ArrayList remainingContacts = new ArrayList();
			for (Object object : approvedContacts) {
				if (!(object instanceof SpreadContactFacebook))
					remainingContacts.add(object);
			}
			approvedContacts = remainingContacts;
			return approvedContacts.size();
		}
		return 0;
	}

	@Override
	public void saveState(Bundle outState,
			ContactsListAdapter contactsListAdapter,
			RecentsListAdapter recentListAdapter) {
		outState.putParcelableArrayList(APPROVED_CONTACTS,
				approvedContacts);
		contactsListAdapter.saveState(outState);
		recentListAdapter.saveState(outState);
	}

	@Override
	public void setFinishImporting(boolean finished) {
		// Refreshes the header so it reflects the new import state at once.
		finishImporting = finished;
		activity.updateHeaderView();
	}

	@Override
	public void setUserAcceptedTermsOfUse(boolean isAccepted) {
		// The local required flag is cleared at once, before the background task sends isAccepted
		// to the server.
		ApplicationContext.getIntstance()
				.setAgreementToTermsOfUseIsRequired(false);
		new AsyncSetUserAgreedTermsOfUse().execute(isAccepted);
	}

	@Override
	public void setUserWantsReward(boolean wantsReward) {
		// The task stores the preference; the subclass refreshes the reward text when it succeeds.
		new AsyncSetGetRewardSpread().execute(wantsReward);
	}

	@Override
	public boolean updateChoosenContacts(List contacts) {
		if (getContactsChoosenNumber() + contacts.size() <= ApplicationContext
				.getIntstance().getSpreadLimitsLeft()) {
			for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
				SpreadContact contact = (SpreadContact) iterator.next();
				Integer timesChoosen = (Integer) choosenContacts.get(contact);
				if (timesChoosen != null) {
					choosenContacts.put(contact, timesChoosen.intValue() + 1);
				} else {
					choosenContacts.put(contact, 1);
				}
			}

			activity.updateChoosenContactsNumber();
			return true;
		} else {
			activity.showErrorMessage(BrivaTiaUtils.getResourseIdByName(
					"string", "spread_limit_is_over"));
		}

		return false;
	}

	/**
	 * Renames a group on the server in the background; the new name comes back as the result, and
	 * null marks a failure.
	 */
	private class AsyncChangeGroupName extends AsyncTask<String, Void, String> {
		private SpreadGroup spreadGroup;

		protected AsyncChangeGroupName(SpreadGroup spreadGroup) {
			this.spreadGroup = spreadGroup;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				ApplicationContext.getIntstance().getDataConnector()
						.setSpreadGroupName(spreadGroup.getId(), params[0]);
				return params[0];
			} catch (Exception e) {
				BDLogger.getLogger().error(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				activity.updateGroupName(spreadGroup, result);
			} else {
				activity.showToast(BrivaTiaUtils.getResourseIdByName("string",
						"spread_change_group_failed"));
			}
		}

	}

	/**
	 * Checks in the background that the Facebook session is valid and has the xmpp_login
	 * permission, then either sends to the Facebook contacts or asks the activity for that
	 * permission.
	 */
	private class AsyncCheckFacebookPermssionAndSpread extends
			AsyncTask<String, Void, Boolean> {

		private boolean lastSpread;
		private List contacts;
		/**
		 * Tells the activity whether to show an alert dialog when asking for permission: false
		 * when the session is invalid or the check threw, true when only the permission is
		 * missing.
		 */
		private boolean showAlertDialog;

		public AsyncCheckFacebookPermssionAndSpread(List contacts,
				boolean lastSpread) {
			this.contacts = contacts;
			this.lastSpread = lastSpread;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Facebook facebook = ApplicationContext.getIntstance()
					.getFacebook();
			try {
				if (!facebook.isSessionValid()) {
					showAlertDialog = false;
					return false;
				} else if (!FacebookClientUtils.isPermssionAvailable(
						facebook.getAccessToken(),
						"xmpp_login")) {
					showAlertDialog = true;
					return false;
				}
				return true;
			} catch (DataConnectorException exception) {
				BDLogger.getLogger().error(exception);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) { // The user has granted the chat permission
				new AsyncSpreadOnServer(contacts, lastSpread).execute();
			} else {
				activity.requestChatPermssionFromFacebook(showAlertDialog);
			}

		}

	}

	/**
	 * Sends the selection to the server filter and keeps the submitted count, so onPostExecute can
	 * tell whether any contacts were rejected.
	 */
	private class AsyncFilterContacts extends
			AsyncTask<List, Void, FilterContactsResponse> {
		private int numOfOriginalMails;

		@Override
		protected FilterContactsResponse doInBackground(List... params) {
			try {
				numOfOriginalMails = params[0].size();
				return ApplicationContext.getIntstance().getDataConnector()
						.filterContacts(params[0]);
			} catch (Exception e) {
				BDLogger.getLogger().error(e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(FilterContactsResponse filterContactResponse) {
			// The loading message shown in onPreExecute is hidden first, on success and on failure
			// alike.
			activity.showLoadingMessage(false);
			if (filterContactResponse != null) {
				// Replaces the approved list with the server's answer; this is the list
				// performSpread and performSpreadOnServer read.
				approvedContacts = filterContactResponse.getApprovedContacts();
				// A count mismatch means the server rejected some contacts. The user sees the
				// server's message, whose OK spreads to the approved contacts only; with zero
				// approved, the whole selection is cleared.
				if (approvedContacts.size() != numOfOriginalMails) {
					String messageToUser = filterContactResponse
							.getMessageToUser();
					activity.showSpreadMessage(messageToUser);
					if (approvedContacts.size() == 0) {
						activity.clearAllSelected();
					}
					BDLogger.getLogger()
							.debug("After filtering, there are no users and isUserDidSpreads: "
									+ ApplicationContext.getIntstance()
											.isUserDidSpreads()
									+ "and isAnonymousUser: "
									+ ApplicationContext.getIntstance()
											.isAnonymousUser());
					// An anonymous user who has already spread is sent to the login screen.
					if (ApplicationContext.getIntstance().isUserDidSpreads()
							&& ApplicationContext.getIntstance()
									.isAnonymousUser()) {
						Utilities.startLoginActivity((Activity) activity);
					}
				} else {
					// Every submitted contact was approved, so the spread goes ahead without
					// asking the user.
					performSpread();
				}
			} else {
				activity.showErrorMessage(BrivaTiaUtils.getResourseIdByName(
						"string", "spread_failed"));
				BDLogger.getLogger()
						.debug("Spread Failed, there are no users and isUserDidSpreads: "
								+ ApplicationContext.getIntstance()
										.isUserDidSpreads()
								+ "and isAnonymousUser: "
								+ ApplicationContext.getIntstance()
										.isAnonymousUser());
				if (ApplicationContext.getIntstance().isUserDidSpreads()
						&& ApplicationContext.getIntstance().isAnonymousUser()) {
					Utilities.startLoginActivity((Activity) activity);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			activity.showLoadingMessage(true);
		}

	}

	/**
	 * Loads the recent groups. The groups flag is cleared before the load and set again after it,
	 * whether or not the load succeeded.
	 */
	private class AsyncGetGroups extends
			AsyncTask<Void, Void, SpreadGroup[]> {
		@Override
		protected SpreadGroup[] doInBackground(Void... params) {
			try {
				return ApplicationContext.getIntstance().getDataConnector()
						.getSpreadGroups();
			} catch (Exception e) {
				BDLogger.getLogger().error(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(SpreadGroup[] result) {
			if (result != null) {
				activity.updateGroups(result);
			} else {
				activity.showToast(BrivaTiaUtils.getResourseIdByName("string",
						"spread_get_groups_failed"));
			}
			finishLoadingGroups = true;
			activity.updateHeaderView();
		}

		@Override
		protected void onPreExecute() {
			finishLoadingGroups = false;
			activity.updateHeaderView();
		}

	}

	/**
	 * Builds the local contact list and then, in onPostExecute, starts the server fetch, so
	 * finishLoadingContacts stays false until the server task ends.
	 */
	private class AsyncGetPhoneContacts extends AsyncTask<Void, Void, List> {
		private Context context;

		public AsyncGetPhoneContacts(Context context) {
			this.context = context;
		}

		@Override
		protected List doInBackground(Void... params) {
			List contacts = new ArrayList();

			ApplicationContext applicationContext = ApplicationContext
					.getIntstance();

			// A Facebook import entry is offered to anonymous users and to users with no Facebook
			// id.
			if (applicationContext.isAnonymousUser()
					|| applicationContext.getLoggedUser().getFacebookId() == null) {
				contacts.add(new SpreadContactFacebookImport());
			}
			
			if(applicationContext.isReadContactsPermissionGranted()){
				contacts.addAll(new ContactsProvider(context)
				.getContacts());
			} else{
				BDLogger.getLogger().debug("There is no READ_CONTACTS permission, not fetching contacts from the phone.");
				// Without the contacts permission, Gmail and Yahoo import entries are offered only
				// if neither import has been done and the user has no Facebook id.
				if (!applicationContext.getSettingsManager().isUserImportedGmailContacts() && 
						!applicationContext.getSettingsManager().isUserImportedYahooContacts() &&
						applicationContext.getLoggedUser().getFacebookId() == null) {
					contacts.add(new SpreadContactGmailImport());
					contacts.add(new SpreadContactYahooImport());
				} 
			}

			BDLogger.getLogger().debug(
					"Spread Presenter, doInBackground: " + new Date());
			activity.updateContacts(contacts, false);
			BDLogger.getLogger().debug(
					"pread Presenter, doInBackground after activity update contacts: " + new Date());
			// Always returns a list, possibly empty, so onPostExecute refreshes the view rather
			// than showing the failure toast.
			return contacts;
		}

		@Override
		protected void onPostExecute(List result) {
			BDLogger.getLogger().debug(
					"Spread Presented, postExecute of fetch contacts: " + new Date());
			if (result != null) {
				activity.updateContactsView();
				BDLogger.getLogger().debug(
						"Spread Presented, postExecute, after updateing the view: " + new Date());

			} else {
				activity.showToast(BrivaTiaUtils.getResourseIdByName("string",
						"spread_get_phone_contacts_failed"));
			}
			// Runs after either branch, so server contacts are fetched even when the local load
			// fails.
			getServerContacts(false);
		}

		@Override
		protected void onPreExecute() {
			finishLoadingContacts = false;
			activity.updateHeaderView();
		}

	}

	/**
	 * Fetches the server contact list; isAfterImporting adds a success toast so the user sees that
	 * an import finished.
	 */
	private class AsyncGetServerContacts extends AsyncTask<Void, Void, List> {
		boolean isAfterImporting;

		public AsyncGetServerContacts(boolean isAfterImporting) {
			this.isAfterImporting = isAfterImporting;
		}

		@Override
		protected List doInBackground(Void... params) {
			try {
				BDLogger.getLogger().debug(
						"Spread Presented, do in background before fetch server contacts: " + new Date());
				List contacts = ApplicationContext.getIntstance()
						.getDataConnector().getContacts();
				BDLogger.getLogger().debug(
						"Spread Presented, do in background  after fetch server contacts: " + new Date());

				return contacts;
			} catch (Exception e) {
				BDLogger.getLogger().error(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List result) {
			BDLogger.getLogger().debug(
					"Spread Presented, on post execute  after fetch server contacts: " + new Date());
			if (result != null) {
				// Fetched contacts reach the screen through the notification manager, with this
				// class name as the source, rather than through the activity directly.
				ApplicationContext
						.getIntstance()
						.getNotificationManager()
						.notifyOnNewContacts(
								getClass().getName(),
								result);

				if (isAfterImporting) {
					activity.showToast(BrivaTiaUtils.getResourseIdByName(
							"string", "spread_get_import_contacts_succeed"));
				}
			} else {
				activity.showToast(BrivaTiaUtils.getResourseIdByName("string",
						"spread_get_server_contacts_failed"));
			}
			finishLoadingContacts = true;
			activity.updateHeaderView();
		}

		@Override
		protected void onPreExecute() {
			BDLogger.getLogger().debug(
					"Spread Presented, pre execute of fetch server contacts: " + new Date());
			finishLoadingContacts = false;
			activity.updateHeaderView();
		}

	}

	/**
	 * Lets the base import task finish, then refreshes the server contacts with the import-success
	 * toast, or shows the import error.
	 */
	private class AsyncImport extends AsyncImportData {

		public AsyncImport(ExternalEmailProvider importType,
				ImportPresenterInterface presenter) {
			super(importType, presenter);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				getServerContacts(true);
			} else {
				activity.showErrorMessage(BrivaTiaUtils.getResourseIdByName(
						"string", "spread_import_failed_message"));
			}
		}

	}

	/**
	 * Lets the base reward task finish and refreshes the reward text only when it succeeded.
	 */
	private class AsyncSetGetRewardSpread extends AsyncSetGetReward {

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				activity.updateRewardInfoText();
			}
		}
	}

	/**
	 * Sends one batch of contacts; the send method is read when the task is built, not when it
	 * runs.
	 */
	private class AsyncSpreadOnServer extends AsyncTask<String, Void, Boolean> {
		private List contacts;
		/**
		 * Only the last task of a spread shows the success toast, refreshes the groups and clears
		 * the selection; other tasks report failures only.
		 */
		private boolean lastSpread;
		private Exception exp;
		private BrivatiaSettingsManager.SendEmailMethod spreadMethod;

		public AsyncSpreadOnServer(List contacts, boolean lastSpread) {
			spreadMethod = ApplicationContext.getIntstance()
					.getSettingsManager().getSendEmailMethod();
			this.contacts = contacts;
			this.lastSpread = lastSpread;
		}

		@Override
		protected java.lang.Boolean doInBackground(String... params) {
			try {
				DataConnector dataConnector = ApplicationContext
						.getIntstance().getDataConnector();
				String fbAccessToken = ApplicationContext.getIntstance()
						.getFacebook().getAccessToken();
				// The batch leaves the approved list before the send, so it is removed even if the
				// send then throws.
				approvedContacts.removeAll(contacts);
				switch (spreadMethod) {
				case FromClient:
					BDLogger.getLogger().info(
							"Perform spread on server - FromClient");
					dataConnector.spreadFromTheClient(contacts, fbAccessToken);
					break;
				case FromServer:
				case FromServerWithText:
					BDLogger.getLogger().info(
							"Perform spread on server - FromServerWithText");
					dataConnector.spreadFromTheServer(contacts, fbAccessToken);
					break;
				}				
				return true;
			} catch (Exception exception) {
				// Kept so onPostExecute can show a separate message when a non-last send failed on
				// a Facebook message.
				exp = exception;
				BDLogger.getLogger().error(exception);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (lastSpread) {
				if (result) {
					BDLogger.getLogger().debug("Spread Succeded");
					String afterSpreadText = ApplicationContext.getIntstance()
							.getSettingsManager().getAfterSpreadText();
					activity.showToast(afterSpreadText);
					getRecentGroups();
					activity.clearAllSelected();
				} else {
					BDLogger.getLogger().debug("Spread Failed");
					activity.showErrorMessage(BrivaTiaUtils.getResourseIdByName(
							"string", "spread_failed"));
				}
				BDLogger.getLogger()
						.debug("Spread Succeded, there are no users and isUserDidSpreads: "
								+ ApplicationContext.getIntstance()
										.isUserDidSpreads()
								+ "and isAnonymousUser: "
								+ ApplicationContext.getIntstance()
										.isAnonymousUser());
				// Checked after the last task whatever its result, so an anonymous user who has
				// spread is sent to log in.
				if (ApplicationContext.getIntstance().isUserDidSpreads()
						&& ApplicationContext.getIntstance().isAnonymousUser()) {
					Utilities.startLoginActivity((Activity) activity);
				}
			} else {
				if (!result) {
					BDLogger.getLogger().debug("Spread Failed");
					if (exp != null && exp instanceof DataConnectorException
							&& ((DataConnectorException) exp).getMainErrorCode() == ResponseMainError.FACEBOOK_MESSAGE_FAILED) {
						activity.showErrorMessage(BrivaTiaUtils
								.getResourseIdByName("string",
										"spread_facebook_msg_failed"));
					} else {
						activity.showErrorMessage(BrivaTiaUtils
								.getResourseIdByName("string", "spread_failed"));
					}
				}
			}
		}

	}

}
