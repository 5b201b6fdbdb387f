/*
 * Contact reached by email address. Equality, hashing and the unique contact id all use the
 * lowercased email, so addresses that differ only in case count as one contact. Parcels append the
 * email after the base fields, and updateFriendSAL copies it into the FriendSAL the base class
 * builds.
 */
package com.brivatia.common.ds;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.server.ds.FriendSAL;

public class SpreadContactEmail extends SpreadContact
{
	public static final Parcelable.Creator<SpreadContactEmail>  CREATOR = new Parcelable.Creator<SpreadContactEmail>()
	{
		public SpreadContactEmail createFromParcel(Parcel in) 
		{
			return new SpreadContactEmail(in);
		}

		public SpreadContactEmail[] newArray(int size) 
		{
			return new SpreadContactEmail[size];
		}
	};

    private String email;
    
	public SpreadContactEmail()
	{
		
	}
	
    protected SpreadContactEmail(Parcel in) 
    {
        super(in);
        
        email = in.readString();
    }
    
	public SpreadContactEmail(FriendSAL friendSal)
	{
		super(friendSal);
		
		this.email = friendSal.getContactEmail();
	}
	
	/**
	 * Only the first name is set, so the display name is exactly name, or the email when name is
	 * null.
	 */
	public SpreadContactEmail(String name, String email)
	{
		this.setFirstName(name);
		this.email = email;
	}

	public SpreadContactEmail(String name, String email, String picUrl)
	{
		this.setFirstName(name);
		this.setPicUrl(picUrl);
		this.email = email;
	}
	
	@Override
	public boolean equals(Object o)
	{
		return ((o instanceof SpreadContactEmail) && 
				(0==getEmail().toLowerCase().compareTo(((SpreadContactEmail)o).getEmail().toLowerCase())));
	}
	
	@Override
	protected String getCommunicationId()
	{
		return email;
	}

	public String getEmail()
	{
		return email;
	}

	@Override
	public String getUniqueContactId()
	{
		return getEmail().toLowerCase();
	}
	
	@Override 
	public int hashCode()
	{
		return getEmail().toLowerCase().hashCode();
	}
	
	@Override
	public boolean isMatchFilterText(String filterText)
	{
		// filterText is compared as given against lowercased text, so it must already be lowercase
		// to match letters: "ann" matches "Ann Lee" but "Ann" does not.
		return this.getDisplayName().toLowerCase().contains(filterText)
				|| email.toLowerCase().contains(filterText);
	}

	public void setEmail(String email)
	{
		this.email = email;
	}
	
	@Override
	protected void updateFriendSAL(FriendSAL friendSAL)
	{
		friendSAL.setContactEmail(this.email);
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
    	super.writeToParcel(dest, flags);
    	
        dest.writeString(email);
    }
}
