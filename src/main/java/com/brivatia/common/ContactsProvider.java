/*
 * Reads the device's contacts through the ContentResolver and turns each row with a valid email
 * into a SpreadContactEmail holding the name, the address and a contact URI used for the photo.
 * Rows are sorted by display name and read by fixed column position.
 */
package com.brivatia.common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.brivatia.common.ds.SpreadContactEmail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContactsProvider {

	protected Context mContext;
	
    protected ContentResolver mContentResolver;
    protected Boolean mHasContactPicker;
    
    protected static final String SORT_ORDER = Contacts.DISPLAY_NAME;
	protected static final String[] EMAIL_PROJECTION = {
		Email._ID,
		Email.DISPLAY_NAME,
		Email.DATA,
		Email.CONTACT_ID
	};
	protected static final String[] PHONES_PROJECTION = {
		Phone._ID,
		Phone.DISPLAY_NAME,
		Phone.NUMBER,
		Contacts.Photo.PHOTO_ID
	};

	/**
	 * Positions in the projection arrays: 1 is the display name, 2 the email or number, 3 the
	 * contact id in EMAIL_PROJECTION.
	 */
	protected static final int NAME_INDEX = 1;
	protected static final int INFO_INDEX = 2;
	protected static final int ID_INDEX = 3;
	
	public ContactsProvider(Context context) {
		mContext = context;
		mContentResolver = mContext.getContentResolver();	
	}
	
	/**
	 * Returns null when the query gives no cursor and an empty list when it has no rows. Rows
	 * whose address fails EmailValidator are skipped, and a contact with several valid addresses
	 * appears once per address.
	 */
	private List getContactsWithEmail() {
		List contacts = null;
		BDLogger.getLogger().debug("@@@@@@@@@@@@@@Start getting contexts from the phone: " + new Date());
		long start = System.currentTimeMillis();
		Cursor cursor = mContentResolver.query(Email.CONTENT_URI, EMAIL_PROJECTION,
				null, null, SORT_ORDER);
		BDLogger.getLogger().debug("@@@@@@@@@@@@@@query is done: " + (System.currentTimeMillis() - start));
		if (cursor != null) {
			contacts = new ArrayList();
			if (cursor.moveToFirst()) {
				do {
					String name = cursor.getString(NAME_INDEX);
					String email = cursor.getString(INFO_INDEX);
					if(EmailValidator.isValid(email)){
						long contactId = cursor.getLong(ID_INDEX);
						// The URI names the contact itself, built from Contacts.CONTENT_URI and
						// the contact id; for id 42 it ends in /42.
						Uri contactPhotoUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
						contacts.add(new SpreadContactEmail(name, email, contactPhotoUri.toString()));
					}
				} while (cursor.moveToNext());
			}
			// Closed after every row is read so the cursor's resources are released.
			cursor.close();
			BDLogger.getLogger().debug("@@@@@@@@@@@@Finished getting contacts from the phone: " + new Date());
			BDLogger.getLogger().debug("Total time " + (System.currentTimeMillis() - start));
		}
		return contacts;
	}

	private List getContactsWithPhone() {
		List contacts = null;
		Cursor cursor = mContentResolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, SORT_ORDER);
		if (cursor != null) {
			contacts = new ArrayList();
			if (cursor.moveToFirst()) {
				do {

					String name = cursor.getString(NAME_INDEX);
					String phoneNumber = cursor.getString(INFO_INDEX);
					contacts.add(new SpreadContactEmail(name, phoneNumber, null));

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return contacts;
	}
	
	/**
	 * Only email contacts are returned, with the same null-or-list result as getContactsWithEmail.
	 */
	public List getContacts() {
		return getContactsWithEmail();
	}


}
