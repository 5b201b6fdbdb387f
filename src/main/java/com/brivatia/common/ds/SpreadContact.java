/*
 * Abstract base for a contact a spread can be sent to, holding id, picture URL and names;
 * subclasses add the address that reaches the contact. createNew picks the subclass from a
 * FriendSAL. getFriendSAL turns a contact back into a FriendSAL, with the updateFriendSAL hook
 * adding the subclass's address. Display names drive sorting and fall back to the subclass's
 * communication id. Parcels carry id, picture URL, first name and last name in that order, and
 * subclasses append their own fields after calling super.
 */
package com.brivatia.common.ds;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.common.ImageContainerInterface;
import com.brivatia.server.ds.FriendSAL;

public abstract class SpreadContact implements Parcelable, ImageContainerInterface, Comparable
{
	private String id = null;
	private String picUrl = null;
	private String firstName = null;
	private String lastName = null;
	
	// Not written to the parcel
	private Bitmap pic = null;
	
	public SpreadContact()
	{
		this.picUrl = null;
		this.setPic(null);
	}
	
    protected SpreadContact(Parcel in) 
    {
    	id = in.readString();
        picUrl = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        
        pic = null;
    }
    
	public SpreadContact(FriendSAL friendSal)
	{
		this.id = friendSal.getContactID();
		this.firstName = friendSal.getContactFirstName();
		this.lastName = friendSal.getContactLastName();
		this.picUrl = friendSal.getPicUrl();
	}

	public static SpreadContact createNew(FriendSAL friendSal)
	{
		// An email takes precedence, so a record with both an email and a Facebook id becomes an
		// email contact; a record with neither throws IllegalArgumentException.
		if (friendSal.getContactEmail()!=null)
		{
			return new SpreadContactEmail(friendSal);
		}
		else if (friendSal.getFacebookId()!=null)
		{
			return new SpreadContactFacebook(friendSal);
		}
		throw new IllegalArgumentException();
	}
	
	public int compareTo(SpreadContact spreadContact)
	{
		// Case-insensitive ordering by display name, so "bob" sorts before "Carl".
		return getDisplayName().toLowerCase().compareTo(spreadContact.getDisplayName().toLowerCase());
	}
	
	@Override
	public int compareTo(Object o)
	{
		// Comparable is used raw, so this bridge casts, and comparing with any non-SpreadContact
		// throws ClassCastException.
		return this.compareTo((SpreadContact)o);
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	protected abstract String getCommunicationId();

	public String getDisplayName()
	{
		if (firstName != null)
		{
			if (lastName != null)
			{
				return firstName + " " + lastName;
			}
			
			return firstName;
		}
		
		if (lastName != null)
		{
			return lastName;
		}
		
		// Final fallback when no name is set: the email or Facebook id for those subclasses, and
		// "" for the import entries.
		return getCommunicationId();
	}

	public String getFirstName()
	{
		return firstName;
	}
	
	public FriendSAL getFriendSAL()
	{
		FriendSAL friendSAL = new FriendSAL();
		friendSAL.setContactID(this.id);
		friendSAL.setContactFirstName(firstName);
		friendSAL.setContactLastName(lastName);

		friendSAL.setPicUrl(picUrl);
		// Base fields are set first and the subclass hook runs last, so it can add to or overwrite
		// them.
		updateFriendSAL(friendSAL);

		return friendSAL;
	}
	
	public String getLastName()
	{
		return lastName;
	}
	
    public Bitmap getPic() 
    {
		return pic;
	}

	public String getPicUrl() 
	{
		return picUrl;
	}
	
	public abstract String getUniqueContactId();
	
	public abstract boolean isMatchFilterText(String filterText);
	
	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

    public void setPic(Bitmap pic) 
    {
		this.pic = pic;
	}

	public void setPicUrl(String picUrl) 
	{
		this.picUrl = picUrl;
	}

	@Override
	public String toString()
	{
		return getDisplayName();
	}
	
	protected abstract void updateFriendSAL(FriendSAL friendSAL);
	
    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
    	dest.writeString(id);
        dest.writeString(picUrl);
        dest.writeString(firstName);
        dest.writeString(lastName);
    }

}
