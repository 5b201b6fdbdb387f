/*
 * Contact reached by Facebook id, which serves as its communication id, its unique contact id and
 * the field appended to parcels after the base fields. Equality compares ids case-insensitively.
 * Filtering looks only at the display name, and updateFriendSAL copies the id into the FriendSAL.
 */
package com.brivatia.common.ds;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.server.ds.FriendSAL;

public class SpreadContactFacebook extends SpreadContact
{
	public static final Parcelable.Creator  CREATOR = new Parcelable.Creator()
	{
		public SpreadContactFacebook createFromParcel(Parcel in) 
		{
			return new SpreadContactFacebook(in);
		}

		public SpreadContactFacebook[] newArray(int size) 
		{
			return new SpreadContactFacebook[size];
		}
	};

    private String facebookId;
	
	public SpreadContactFacebook()
	{
		
	}
	
    protected SpreadContactFacebook(Parcel in) 
    {
        super(in);
        
        facebookId = in.readString();
    }
    
	public SpreadContactFacebook(FriendSAL friendSal)
	{
		super(friendSal);
		
		this.setFacebookId(friendSal.getFacebookId());
	}
	
	/**
	 * No names are set, so getDisplayName falls back to the Facebook id itself.
	 */
	public SpreadContactFacebook(String facebookId)
	{
		this.facebookId = facebookId;
	}
	
	@Override
	public boolean equals(Object o)
	{
		return ((o instanceof SpreadContactFacebook) &&
				(0 == getFacebookId().toLowerCase().compareTo(((SpreadContactFacebook)o).getFacebookId().toLowerCase())));
	}
	
	@Override
	protected String getCommunicationId()
	{
		return facebookId;
	}

	public String getFacebookId()
	{
		return facebookId;
	}

	@Override
	public String getUniqueContactId()
	{
		return getFacebookId();
	}

	@Override 
	public int hashCode()
	{
		return getFacebookId().hashCode();
	}
	
	@Override
	public boolean isMatchFilterText(String filterText)
	{
		// filterText is used unchanged against the lowercased display name; the Facebook id itself
		// is not searched.
		return this.getDisplayName().toLowerCase().contains(filterText);
	}
	
	public void setFacebookId(String facebookId)
	{
		this.facebookId = facebookId;
	}
	
	@Override
	protected void updateFriendSAL(FriendSAL friendSAL)
	{
		// Adds only the Facebook id; the base class has already set contact id, names and picture
		// URL.
		friendSAL.setFacebookId(facebookId);
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
    	super.writeToParcel(dest, flags);
    	
        dest.writeString(facebookId);
    }
}
