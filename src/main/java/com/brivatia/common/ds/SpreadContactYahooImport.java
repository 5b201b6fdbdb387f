/*
 * Single fixed entry with the constant unique id "yahoo_cell" and no address. All instances are
 * equal and hash to 1, so a hash-based set keeps one. Its filter check ignores the text and looks
 * only at the logged user's Facebook id, and parcels carry just the base fields.
 */
package com.brivatia.common.ds;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.common.ApplicationContext;
import com.brivatia.server.ds.FriendSAL;

public class SpreadContactYahooImport extends SpreadContact
{
	private static final String UNIQUE_ID = "yahoo_cell";
	
	public static final Parcelable.Creator  CREATOR = new Parcelable.Creator()
	{
		public SpreadContactYahooImport createFromParcel(Parcel in) 
		{
			return new SpreadContactYahooImport(in);
		}

		public SpreadContactYahooImport[] newArray(int size) 
		{
			return new SpreadContactYahooImport[size];
		}
	};
	
	public SpreadContactYahooImport()
	{
		
	}
	
    protected SpreadContactYahooImport(Parcel in) 
    {
        super(in);
    }
    
	@Override
	public boolean equals(Object o)
	{
		return o instanceof SpreadContactYahooImport;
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
