/*
 * Single fixed entry with the constant unique id "facebook_cell" and no address. Every instance
 * equals every other and all hash to 1, so a hash-based set holds at most one. Its filter check
 * ignores the text and depends only on the logged-in user, and parcels carry just the base fields.
 */
package com.brivatia.common.ds;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.common.ApplicationContext;
import com.brivatia.server.ds.FriendSAL;

public class SpreadContactFacebookImport extends SpreadContact
{
	private static final String UNIQUE_ID = "facebook_cell";
	
	public static final Parcelable.Creator  CREATOR = new Parcelable.Creator()
	{
		public SpreadContactFacebookImport createFromParcel(Parcel in) 
		{
			return new SpreadContactFacebookImport(in);
		}

		public SpreadContactFacebookImport[] newArray(int size) 
		{
			return new SpreadContactFacebookImport[size];
		}
	};
	
	public SpreadContactFacebookImport()
	{
		
	}
	
    protected SpreadContactFacebookImport(Parcel in) 
    {
        super(in);
    }
    
	@Override
	public boolean equals(Object o)
	{
		return o instanceof SpreadContactFacebookImport;
	}
	
	@Override
	protected String getCommunicationId()
	{
		// Empty, so the display name is "" unless names were set.
		return "";
	}

	@Override
	public String getUniqueContactId()
	{
		return UNIQUE_ID;
	}

	@Override 
	public int hashCode()
	{
		return 1;
	}
	
	@Override
	public boolean isMatchFilterText(String filterText)
	{
		// Matches any filter text when nobody is logged in or the logged user has no Facebook id,
		// and matches none otherwise.
		final User loggedUser = ApplicationContext.getIntstance().getLoggedUser();
		if (null == loggedUser || null == loggedUser.getFacebookId())
			return true;
		else
			return false;
	}
	
	@Override
	protected void updateFriendSAL(FriendSAL friendSAL)
	{
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
    	super.writeToParcel(dest, flags);
    }
}
