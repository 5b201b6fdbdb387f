/*
 * Shows spread contacts as a grid inside a list: each list row is an array of up to numCellsInLine
 * contacts, rebuilt from the master list allContacts whenever the filter publishes. Contacts
 * arrive through add (from the new-contacts listener, readState or other callers), are
 * deduplicated by unique ID, sorted, and given a chosen mark in contactChecked. Text typed into a
 * watched field filters the master list on a worker thread, then publishResults splits the matches
 * into rows and rebuilds the letter index used for fast scrolling. Toggling a cell's check button
 * updates its mark and reports to the presenter, which may refuse the selection.
 */
package com.brivatia.ui.spread;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.LoginManager;
import com.brivatia.common.NotificationManager;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.ds.ExternalEmailProvider;
import com.brivatia.common.ds.LoginResponse;
import com.brivatia.common.ds.SpreadContact;
import com.brivatia.common.ds.SpreadContactEmail;
import com.brivatia.common.ds.SpreadContactFacebook;
import com.brivatia.common.ds.SpreadContactFacebookImport;
import com.brivatia.common.ds.SpreadContactGmailImport;
import com.brivatia.common.ds.SpreadContactYahooImport;
import com.brivatia.common.ds.User;
import com.brivatia.ui.Utilities;
import com.brivatia.ui.common.ContactImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsListAdapter extends ArrayAdapter implements  TextWatcher, SectionIndexer {

	/**
	 * Bundle keys under which saveState stores the full list and the chosen subset for readState.
	 */
	private static String ALL_CONTACTS = "com.brivatia.ui.spread.ContactsListAdapter.contactsList";
	private static String CHOOSEN_CONTACTS = "com.brivatia.ui.spread.ContactsListAdapter.choosenContacts";

	
	private Activity activity;
	/**
	 * Unique IDs of the contacts in allContacts; add consults it to drop duplicates, and
	 * updateView removes IDs together with the placeholder entries so they can be added again
	 * later.
	 */
	private Set allContactsIDs;
	/**
	 * Master list, kept sorted after each add; every filter pass starts from it. It is guarded by
	 * the adapter's lock in add and in the filter.
	 */
	private ArrayList allContacts;
	/**
	 * Lower-cased text that performFiltering matches against; the filter reads this field rather
	 * than its constraint argument.
	 */
	private String filterTextLowerCase;
	/**
	 * Every contact passed through add gets an entry, and getView and getChoosenContacts unbox it
	 * without a null check.
	 */
	private Map contactChecked; // contact -> boolean
	/**
	 * Upper-cased first letter -> index of the first row whose first cell starts with it; sections
	 * holds the same letters, sorted.
	 */
	private Map alphaIndexer;
	private String[] sections;
	SpreadPresenterInterface presenter;
	/**
	 * Cells per row: the width divided by 140dp in pixels, e.g. 1080px at density 3 gives 1080 /
	 * 420 = 2.
	 */
	private int numCellsInLine;
	/**
	 * The list handed to the superclass, so it backs getCount and getItem; after filtering each
	 * element is a SpreadContact[] row, not a single contact.
	 */
	private ArrayList filteredContacts;

	/**
	 * Master state starts empty; rows appear only after a filter pass. The listener field is
	 * initialized before this body runs, so it is non-null when registered at the end.
	 */
	public ContactsListAdapter(Activity activity,
			SpreadPresenterInterface presenter, ArrayList contacts, int width) {
		super(activity, AndroidIdsConstants.SPREAD_CONTACT_ITEM_LAYOUT_ID,
				contacts);
		this.activity = activity;
		this.presenter = presenter;
		this.allContactsIDs = new HashSet();
		this.allContacts = new ArrayList();
		this.filteredContacts = contacts;
		this.filterTextLowerCase = "";
		this.contactChecked = new HashMap();
		LayoutInflater.from(activity);
		this.numCellsInLine = width / 
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, activity.getResources().getDisplayMetrics());
		ApplicationContext.getIntstance().getNotificationManager().addNewContactsListener(listener);
	}

	/**
	 * Receives newly available contacts, adds them unchosen and refreshes, which re-filters and
	 * re-splits the rows.
	 */
	NotificationManager.Listener listener = new NotificationManager.Listener() {
		
		// Untyped entry point; it casts the payload to a List and forwards to the overload below,
		// so a non-List payload throws ClassCastException.
		public void onChange(String name, Object data) {
			onChange(name, (List)data);
			
		}
		
		public void onChange(String name, List contacts) {
			add(contacts, false);
			updateView();
			BDLogger.getLogger().debug("Add contacts, View updated: " + new Date());
		}
	};
	
	/**
	 * Asks for the provider's account name and password in a dialog; only the OK button reads the
	 * two fields and passes them to the presenter, while Cancel just closes it.
	 */
	private void importData(final ExternalEmailProvider emailProvider) {
		final Context context = getContext();
    	LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	final View layout = li.inflate(AndroidIdsConstants.SPREAD_IMPORT_DIALOG_LAYOUT_ID, null);
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setView(layout);    		
    	builder.setTitle(context.getString(BrivaTiaUtils.getResourseIdByName("string", "spread_import_dialog_title"), emailProvider.getName()));
    	builder.setPositiveButton(
	    			BrivaTiaUtils.getResourseIdByName("string", "action_ok"),
	    			new DialogInterface.OnClickListener() {
	    		
	    		public void onClick(DialogInterface dialog, int which) {

	    			EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Spread, "import-contacts", emailProvider.getName(), -1);
	    			
	    			// The fields are looked up on the shown dialog at click time, so they hold
	    			// whatever the user typed.
	    			TextView mailTextView = (TextView) ((AlertDialog)dialog).findViewById(BrivaTiaUtils.getResourseIdByName("id", "mail")); 
	    			String username = mailTextView.getText().toString();
	    			TextView passwordTextView = (TextView) ((AlertDialog)dialog).findViewById(BrivaTiaUtils.getResourseIdByName("id", "password")); 
	    			String password = passwordTextView.getText().toString();
	    			Utilities.hideKeyboard(context, layout);
	    			presenter.performImport(emailProvider, username, password);
	    		}
	    	});
	    	builder.setNegativeButton(
	    			BrivaTiaUtils.getResourseIdByName("string", "action_cancel"),
	    			null);
			AlertDialog dialog = builder.create();
			dialog.show();
	}

	/**
	 * When the terms of use must be accepted, the credentials dialog opens only from the terms
	 * popup's positive button; otherwise it opens at once.
	 */
	private void importExternalEmails(final ExternalEmailProvider emailProvider) {
		if (ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired()) {
			LoginManager loginManager = new LoginManager(activity, null);
			loginManager.showTermsPopup(
					new DialogInterface.OnClickListener() {
		    		
		    		@Override
		    		public void onClick(DialogInterface dialog, int which) {
		    			importData(emailProvider);
		    		}
		    	},
		    	null);
		} else {
			importData(emailProvider);
		}
	}


	/**
	 * Starts a Facebook login that also returns contacts, behind the same terms gate as the email
	 * import. The listener shows a blocking progress dialog while loading and dismisses it when
	 * told, if one was shown.
	 */
	private void loginUsingFacebook() {
		LoginManager.LoginListener loginLister = new LoginManager.LoginListener() {

			ProgressDialog progressDialog = null;

			public void showLoading(boolean isShow) {
				if (isShow) {
					progressDialog = ProgressDialog.show(activity, null, "Loading...", true);
				} else {
                    if(progressDialog != null) {
                    	progressDialog.dismiss();
                    }
				}					
			}

			// Refreshing here lets updateView drop the Facebook placeholder once the logged user
			// has a Facebook ID.
			public void loginFinishedSuccessfully(LoginResponse loginResponse) {
				updateView();
			}

			public void loginFailed() {
				
			}
		};		
		final LoginManager loginManager = new LoginManager(activity, loginLister);
		loginManager.setReturnContacts(true);
		if (ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired()) {
			loginManager.showTermsPopup(
				new DialogInterface.OnClickListener() {
	    		
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {
		    		loginManager.loginUsingFacebook();
	    		}
	    	},
	    	null);
		} else {
			loginManager.loginUsingFacebook();
		}
		
	}
	
	/**
	 * Lays contacts out row by row: the contact at index p goes to row p / numCellsInLine, cell p
	 * % numCellsInLine, so with 2 cells index 4 lands in row 2, cell 0. Cells past the end of the
	 * last row stay null, and getView skips them.
	 */
	private ArrayList splitContactsArray(ArrayList contacts) {
		int numContacts = contacts.size();
		ArrayList list = null;
		int numLines = Utilities.getNumLines(numContacts, numCellsInLine);
		list = new ArrayList(numLines);
		for (int i = 0; i < numLines; i++) {
			SpreadContact[] listLine = new SpreadContact[numCellsInLine];
			for (int j = 0; j < numCellsInLine; j++) {
				int posInList = i * numCellsInLine + j;
				if (posInList < numContacts) {
					listLine[j] = (SpreadContact) contacts.get(posInList);
				}
			}
			list.add(listLine);
		}
		return list;
	}
	
	/**
	 * Rebuilds the section index from the current rows, looking only at the first cell of each
	 * row. E.g. rows [Adam, Anna], [Bea, Carl], [Chris] give A->0, B->1, C->2; Carl, being
	 * mid-row, adds nothing.
	 */
	private void updateFastScroll() {
		alphaIndexer = new HashMap();
        for (int i = 0; i < filteredContacts.size(); i++) {
            SpreadContact[] contactLine = (SpreadContact[]) filteredContacts.get(i);
            SpreadContact contact = contactLine[0];
            String displayName = contact.getDisplayName();
            if (displayName != null && displayName.length() > 1) {
                String firstChar = displayName.substring(0, 1).toUpperCase();
                // Rows follow the sorted master order, so keeping only the first hit gives the
                // first row for each letter.
                if (alphaIndexer.get(firstChar) == null) {
                        alphaIndexer.put(firstChar, i);
                }
            }
        }
        
      ArrayList sectionList = new ArrayList(alphaIndexer.keySet());
        // Sorting gives the fast-scroll overlay its letters in alphabetical order.
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);		
	}
    
	// The objects originally added to this list with the add() methods no longer reside in the underlying array list for this adapter.
	public synchronized int add(List contacts, boolean isChoosen) {
		// Returns how many input contacts were not already marked true when isChoosen is true, and
		// 0 otherwise. A contact whose ID is already present is not added again, but its mark
		// still follows the rules below.
		BDLogger.getLogger().debug(" Start Add contacts: " + new Date());
		
		int numberOfNewContacts = 0;
		for (Iterator iterator = new ArrayList(contacts).iterator(); iterator.hasNext();) {
			SpreadContact contact = (SpreadContact) iterator.next();
			if (!allContactsIDs.contains(contact.getUniqueContactId())) {
				allContacts.add(contact);
				allContactsIDs.add(contact.getUniqueContactId());
			}
    		// Example: adding [a, b] as chosen when a is already marked true counts only b and
    		// returns 1.
    		if (isChoosen && (this.contactChecked == null || this.contactChecked.get(contact) == null || 
    				! ((Boolean) this.contactChecked.get(contact)).booleanValue())) {
    			numberOfNewContacts++;
    		}    		
    		// An unchosen add keeps the mark of a contact already chosen, which the presenter counts.
    		if (isChoosen || this.contactChecked.get(contact) == null) {
    			this.contactChecked.put(contact, isChoosen);
    		}
		}
		// Sorting uses the contacts' natural ordering; the filter results and rows inherit this
		// order.
		if (allContacts != null && allContacts.size() > 1) {
			Collections.sort(allContacts);
		}
		BDLogger.getLogger().debug(" Finish Add contacts: " + new Date());
		return numberOfNewContacts;
	}

	/**
	 * The lower-cased text is stored first because performFiltering reads the field; the filter
	 * pass itself runs asynchronously.
	 */
	public void afterTextChanged(Editable arg0) {
		this.filterTextLowerCase = arg0.toString().toLowerCase();
		getFilter().filter(arg0);
	}


	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	/**
	 * Clear all the marks of the choosen contacts in the view.
	 * No communication to the presenter is done after this call
	 */
	public void clearChoosenContacts() {
		for (Iterator iterator = allContacts.iterator(); iterator.hasNext();) {
			SpreadContact contact = (SpreadContact) iterator.next();
			this.contactChecked.put(contact, false);
		}
		// Only the marks change; the redraw makes getView read the new false marks into the check
		// buttons.
		notifyDataSetChanged(); // refresh list view
	}

	/**
	 * Collects the contacts marked true, in master-list order; saveState stores this subset.
	 */
	public ArrayList getChoosenContacts() {
		ArrayList list = new ArrayList(allContacts.size());
		for (Iterator iterator = allContacts.iterator(); iterator.hasNext();) {
			SpreadContact contact = (SpreadContact) iterator.next();
			if (((Boolean) this.contactChecked.get(contact)).booleanValue()) {
				list.add(contact);
			}
		}
		return list;
	}

	public Filter getFilter() {
		// A new filter object is created on each call. performFiltering runs off the UI thread and
		// reads allContacts under the adapter's lock, the same lock add holds; publishResults runs
		// on the UI thread and rebuilds the rows.
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				CharSequence filterString = constraint.toString().toLowerCase();
				FilterResults results = new FilterResults();
				// An empty constraint returns the master list itself rather than a copy.
				if (filterString == null || filterString.toString().length() <= 0) {
					synchronized (ContactsListAdapter.this) {
						results.values = allContacts;
						results.count = allContacts.size();					
					}
				} else {
					ArrayList filterList = new ArrayList();
					ArrayList contactsCopy = new ArrayList();
					synchronized (ContactsListAdapter.this) {
						contactsCopy.addAll(allContacts);
					}
					for (Iterator iterator = contactsCopy.iterator(); iterator.hasNext();) {
						SpreadContact contact = (SpreadContact) iterator.next();
						if (contact.isMatchFilterText(filterTextLowerCase)) {
							filterList.add(contact);
						}
					}

					results.count = filterList.size();
					results.values = filterList;
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults finalResult) {
				// The backing list is refilled in place so the superclass keeps the same list
				// object; the fast-scroll index is then rebuilt from the new rows.
				filteredContacts.clear();
				filteredContacts.addAll(splitContactsArray((ArrayList) finalResult.values));
				notifyDataSetChanged();
				updateFastScroll();
			}
		};
	}

	@Override
	public int getPositionForSection(int section) {
		// Maps a section to the first row with that letter; e.g. with sections [A, B, C] and B
		// first at row 1, section 1 returns 1.
		return (Integer)alphaIndexer.get(sections[section]);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 1;
	}

	@Override
	public Object[] getSections() {
        return sections;
	}

	/**
	 * Builds a fresh row on every call without reusing convertView. Each non-null cell becomes a
	 * Facebook login button, a Gmail or Yahoo import button, or a contact tile, chosen by the
	 * contact's class.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		BDLogger.getLogger().debug("#################### cell index: " + position);
		LinearLayout listRow = new LinearLayout(getContext());
		
		// Each adapter item is a row array produced by splitContactsArray.
		SpreadContact[] line = (SpreadContact[])filteredContacts.get(position);
		if (line.length > 0) {
			for (int i = 0; i < line.length; i++) {
				SpreadContact contact = line[i];
				if (contact == null)
					continue;
				if (contact instanceof SpreadContactFacebookImport) {
					View itemLayout = LayoutInflater.from(getContext()).inflate(AndroidIdsConstants.SPREAD_FACEBOOK_ITEM_LAYOUT_ID, listRow, false);
					Button loginToFaceboolButton = (Button) itemLayout.findViewById(BrivaTiaUtils.getResourseIdByName("id", "facebook_button"));
					loginToFaceboolButton.setOnClickListener(
							new View.OnClickListener() {
								
								public void onClick(View v) {
									loginUsingFacebook();
								}
							});
					listRow.addView(itemLayout);
					
				} else if (contact instanceof SpreadContactGmailImport) {
					View itemLayout = LayoutInflater.from(getContext()).inflate(AndroidIdsConstants.SPREAD_GMAIL_ITEM_LAYOUT_ID, listRow, false);
					Button importButton = (Button) itemLayout.findViewById(BrivaTiaUtils.getResourseIdByName("id", "facebook_button"));
					importButton.setOnClickListener(
							new View.OnClickListener() {
								
								public void onClick(View v) {
									importExternalEmails(ExternalEmailProvider.GMAIL);
								}
							});
					listRow.addView(itemLayout);
					
				} else if (contact instanceof SpreadContactYahooImport) {
					View itemLayout = LayoutInflater.from(getContext()).inflate(AndroidIdsConstants.SPREAD_YAHOO_ITEM_LAYOUT_ID, listRow, false);
					Button importButton = (Button) itemLayout.findViewById(BrivaTiaUtils.getResourseIdByName("id", "facebook_button"));
					importButton.setOnClickListener(
							new View.OnClickListener() {
								
								public void onClick(View v) {
									importExternalEmails(ExternalEmailProvider.YAHOO);
								}
							});
					listRow.addView(itemLayout);
					
				} else {
					View layout = LayoutInflater.from(getContext()).inflate(AndroidIdsConstants.SPREAD_CONTACT_ITEM_LAYOUT_ID, listRow, false);
					TextView contactDisplayNameTextView = (TextView)layout.findViewById(BrivaTiaUtils.getResourseIdByName("id", "name"));
					contactDisplayNameTextView.setText(contact.getDisplayName());
					ContactImageView userImageview = (ContactImageView)layout.findViewById(BrivaTiaUtils.getResourseIdByName("id", "contact_icon"));
					userImageview.setImageFromContact(getContext().getContentResolver(), contact);
					
					ToggleButton contactTypeButton = (ToggleButton) layout.findViewById(BrivaTiaUtils.getResourseIdByName("id", "contactType"));
					
					TextView infoView = (TextView)layout.findViewById(BrivaTiaUtils.getResourseIdByName("id", "info"));
					TextView onlyEmailView = (TextView)layout.findViewById(BrivaTiaUtils.getResourseIdByName("id", "onlyEmail"));
					onlyEmailView.setVisibility(View.GONE);
					contactDisplayNameTextView.setVisibility(View.VISIBLE);
					infoView.setVisibility(View.VISIBLE);
					// An email contact whose display name equals its address shows only the
					// address, broken onto two lines after the '@', and hides the name and info
					// text; otherwise the address becomes the info text with the email balloon.
					if (contact instanceof SpreadContactEmail) {
						String email = ((SpreadContactEmail)contact).getEmail();
						if (contact.getDisplayName().equals(email)) {
							String onlyEmailTxt = email.replace("@", "@\n");
							onlyEmailView.setText(onlyEmailTxt);
							onlyEmailView.setVisibility(View.VISIBLE);
							contactDisplayNameTextView.setVisibility(View.GONE);
							infoView.setVisibility(View.GONE);
						} else {
							infoView.setText(email);
							contactTypeButton.setBackgroundResource(BrivaTiaUtils.getResourseIdByName("drawable", "balloon_email"));
						}
					} else if (contact instanceof SpreadContactFacebook) {
						String facebookLabel = activity.getString(BrivaTiaUtils.getResourseIdByName("string", "spread_facebook_contact_gray_text"));
						infoView.setText(facebookLabel);
						contactTypeButton.setBackgroundResource(BrivaTiaUtils.getResourseIdByName("drawable", "balloon_facebook"));
					}
					
					ToggleButton contactCheckedButton = (ToggleButton)layout.findViewById(BrivaTiaUtils.getResourseIdByName("id", "checked_button"));

					// The mark is applied before the listener is attached, so setting the initial
					// state does not report to the presenter.
					contactCheckedButton.setChecked(((Boolean) this.contactChecked.get(contact)).booleanValue());
					contactTypeButton.setChecked(((Boolean) this.contactChecked.get(contact)).booleanValue());
					contactCheckedButton.setOnCheckedChangeListener(onCheckedChangeListener);
					// The tag lets the shared listener find which contact a button belongs to.
					contactCheckedButton.setTag(contact);
					
					listRow.addView(layout);
				}
			}
			return listRow;
		}
		return listRow;
	}

    /**
     * This listener is called when the state of a Check Box view changed.
     * The method sets the state of the relevant contact accroding to the
     * selection and sends it to the presenter.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		// Assumes the check button sits directly in a RelativeLayout that also holds the
		// contactType toggle. If the presenter refuses a selection, both buttons are reset;
		// resetting the check button re-enters this method with false, which reports a removal,
		// and the mark ends false.
		public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
			RelativeLayout parent = (RelativeLayout)checkBox.getParent();
			ToggleButton contactTypeButton = (ToggleButton) parent.findViewById(BrivaTiaUtils.getResourseIdByName("id", "contactType"));
			contactTypeButton.setChecked(isChecked);
			SpreadContact contact = (SpreadContact)checkBox.getTag();
			contactChecked.put(contact, isChecked);
			ArrayList contacts = new ArrayList();
			contacts.add(contact);
			if (isChecked) {
				if (! presenter.updateChoosenContacts(contacts)) {
					contactTypeButton.setChecked(false);
					checkBox.setChecked(false);
					isChecked = false;
				}
			} else {
				presenter.removeChoosenContacts(contacts);
			}
			// Writes the final state, which is false when the presenter refused.
			contactChecked.put(contact, isChecked);
		}
	};
	
	
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}
	
	/**
	 * Restores both lists written by saveState: everything is added unchosen, then the chosen
	 * subset is added again to mark it.
	 */
	public void readState(Bundle savedState) {
		add(savedState.getParcelableArrayList(ALL_CONTACTS), false);
		add(savedState.getParcelableArrayList(CHOOSEN_CONTACTS), true);
	}
	
	public void saveState(Bundle outState) {
		outState.putParcelableArrayList(ALL_CONTACTS, allContacts);
		outState.putParcelableArrayList(CHOOSEN_CONTACTS, getChoosenContacts());		
	}

	/**
	 * Recomputes cells per row with the same 140dp rule as the constructor; updateView then
	 * re-filters, which splits the rows to the new width.
	 */
	public void updateNumCellsInLine(int width) {
		this.numCellsInLine = width / 
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, activity.getResources().getDisplayMetrics());
		updateView();
	}

	/**
	 * Removes import placeholders that no longer apply, then re-filters with the current text. The
	 * Facebook login entry goes once the logged user has a Facebook ID; both email import entries
	 * go if Gmail or Yahoo contacts were imported or that same condition holds. Removal matches a
	 * fresh instance by equals, and the IDs go too so a later add can bring them back.
	 */
	public void updateView() {
		BDLogger.getLogger().debug("Spread Screen, Update list");
		
		User loggedUser = ApplicationContext.getIntstance().getLoggedUser();
		if (loggedUser != null && loggedUser.getFacebookId() != null ) {
			SpreadContact facebookContact = new SpreadContactFacebookImport();
			allContacts.remove(facebookContact);
			allContactsIDs.remove(facebookContact.getUniqueContactId());
		}
		if (ApplicationContext.getIntstance().getSettingsManager().isUserImportedGmailContacts()
				|| ApplicationContext.getIntstance().getSettingsManager().isUserImportedYahooContacts()
				|| (loggedUser != null 
					&& loggedUser.getFacebookId() != null)){
			SpreadContact contact = new SpreadContactGmailImport();
			allContacts.remove(contact);
			allContactsIDs.remove(contact.getUniqueContactId());
			contact = new SpreadContactYahooImport();
			allContacts.remove(contact);
			allContactsIDs.remove(contact.getUniqueContactId());
		}
		// This index is built from the old rows; publishResults rebuilds it again once the new
		// rows exist.
		updateFastScroll();
		getFilter().filter(filterTextLowerCase);
		notifyDataSetChanged();
	}
}
