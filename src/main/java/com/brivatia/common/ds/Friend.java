/*
 * Holds one friend's contact details, last-spread summary and used assets on the client. It is
 * either built from a FriendSAL server record or filled in through setters. The FriendSAL
 * constructor copies names, email, user id, last-spread fields, picture URL and Facebook id, and
 * wraps each server asset usage in an AssetUsage. The bitmap is never taken from the record and
 * stays null until setPic is called.
 */
package com.brivatia.common.ds;

import android.graphics.Bitmap;

import com.brivatia.common.ImageContainerInterface;
import com.brivatia.server.ds.AssetUsageSAL;
import com.brivatia.server.ds.FriendSAL;

public class Friend implements ImageContainerInterface 
{
	private String email;
	private String firstName;
	private String lastName;
	private long userId;
	
	/**
	 * These three fields are package-private, so classes in this package can also reach them
	 * directly, not only through the accessors.
	 */
	String lastSpreadDateStr;
	long lastSpreadID;
	String lastSpreadIcon;
	
    private String picUrl;
    private Bitmap pic;
    private String facebookId;
    
	private AssetUsage[] usedAssets;
	
	public Friend()
	{
		
	}
	
	public Friend(FriendSAL friendSal)
	{
		this.email = friendSal.getContactEmail();
		this.firstName = friendSal.getContactFirstName();
		this.lastName = friendSal.getContactLastName();
		// friendSal.getUser() must be non-null, since both the user id and the asset usages are
		// read from it.
		this.userId = friendSal.getUser().getId();
		
		this.lastSpreadDateStr = friendSal.getLastSpreadDateStr();
		this.lastSpreadID = friendSal.getLastSpreadID();
		this.lastSpreadIcon = friendSal.getLastSpreadIcon();
		this.setPicUrl(friendSal.getPicUrl());
		this.setFacebookId(friendSal.getFacebookId());
		
		AssetUsageSAL[] assetsUsages = friendSal.getUser().getAssetUsages();
		// When the server sends no usages, usedAssets stays null rather than an empty array, so
		// callers of getUsedAssets must handle null.
		if (assetsUsages != null)
		{
			this.usedAssets = new AssetUsage[assetsUsages.length];
			for (int i = 0; i < assetsUsages.length; i++)
			{
				this.usedAssets[i] = new AssetUsage(assetsUsages[i]);
			}
		}
	}

	/**
	 * Joins the names with one space when both exist, so "Ann" and "Lee" give "Ann Lee". With only
	 * one name it returns that name, and with neither it falls back to the email, which may itself
	 * be null. toString returns the same value.
	 */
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
		
		return email;
	}
	
	public String getEmail()
	{
		return email;
	}
	
	public String getFacebookId()
	{
		return facebookId;
	}
	
	public String getFirstName()
	{
		return firstName;
	}
	
	public String getLastName()
	{
		return lastName;
	}
	
	public String getLastSpreadDateStr()
	{
		return lastSpreadDateStr;
	}
	
	public long getLastSpreadID()
	{
		return lastSpreadID;
	}
	
	public String getLastSpreadIcon()
	{
		return lastSpreadIcon;
	}
	
    public Bitmap getPic() 
    {
		return pic;
	}

	public String getPicUrl() 
	{
		return picUrl;
	}

	public AssetUsage[] getUsedAssets()
	{
		return usedAssets;
	}
	
	public long getUserId()
	{
		return userId;
	}
	
	public void setEmail(String email)
	{
		this.email = email;
	}
	
	public void setFacebookId(String facebookId)
	{
		this.facebookId = facebookId;
	}
	
	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}
	
	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}
	
	public void setLastSpreadDateStr(String lastSpreadDateStr)
	{
		this.lastSpreadDateStr = lastSpreadDateStr;
	}
	
	public void setLastSpreadID(long lastSpreadID)
	{
		this.lastSpreadID = lastSpreadID;
	}
	
	public void setLastSpreadIcon(String lastSpreadIcon)
	{
		this.lastSpreadIcon = lastSpreadIcon;
	}
	
    public void setPic(Bitmap pic) 
    {
		this.pic = pic;
	}

	public void setPicUrl(String picUrl) 
	{
		this.picUrl = picUrl;
	}

	public void setUsedAssets(AssetUsage[] usedAssets)
	{
		this.usedAssets = usedAssets;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}
	
	@Override
	public String toString()
	{
		return getDisplayName();
	}
	
}
