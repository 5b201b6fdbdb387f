/*
 * Client-side record of one spread between two users, with status, type, date, points and asset.
 * It is built from a SpreadSAL server record and passed between Android components as a
 * Parcelable. The SpreadSAL constructor flattens sender, recipient and asset data into fields and
 * resolves status and type from API constants. writeToParcel and the private Parcel constructor
 * must handle the same fields in the same order, and Android rebuilds instances through CREATOR.
 */
package com.brivatia.common.ds;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.server.ds.SpreadSAL;

import java.util.Date;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public class Spread implements Parcelable
{
	/**
	 * Raw Creator type; createFromParcel delegates to the private Parcel constructor and newArray
	 * sizes the typed array.
	 */
	public static final Parcelable.Creator  CREATOR = new Parcelable.Creator()
	{
		public Spread createFromParcel(Parcel in) 
		{
			return new Spread(in);
		}

		public Spread[] newArray(int size) 
		{
			return new Spread[size];
		}
	};
	
	private String from;
	private long fromUserId;
	private String to;
	private long toUserId;
	private SpreadStatus spreadStatus;
	private SpreadType spreadType;
	private Date date;
	private int numPoints;
	
	private String assetName;
	private String iconUrl;
	private String assetKey;
	private int rewardAmount;
	private Asset asset;
	
	public Spread()
	{

	}
	
	private Spread(Parcel in)
	{
		this();
		
		// read correspondingly
		from = in.readString();
		fromUserId = in.readLong();
		to = in.readString();
		toUserId = in.readLong();
		// Status and type travel as enum ordinals, so reordering SpreadStatus or SpreadType
		// constants changes how a written parcel decodes. An int outside the range throws
		// ArrayIndexOutOfBoundsException.
		spreadStatus = SpreadStatus.values()[in.readInt()];
		spreadType = SpreadType.values()[in.readInt()];

		// A date string that DateUtils cannot parse leaves the date null instead of failing the
		// whole unparcel, as does an absent date.
		try
		{
			String dateText = in.readString();
			date = dateText == null ? null : DateUtils.parseDate(dateText);
		}
		catch (DateParseException e)
		{
			date = null;
		}

		numPoints = in.readInt();
		
		assetName = in.readString();
		iconUrl = in.readString();
		assetKey = in.readString();
		rewardAmount = in.readInt();
		// Asset's class loader is passed so the nested Parcelable's class can be resolved while
		// reading.
		asset = in.readParcelable(Asset.class.getClassLoader());
	}
	
	public Spread(SpreadSAL spreadSal)
	{
		// The sender is stored by user name but the recipient by display name, and both user
		// records must be non-null.
		this.from = spreadSal.getFromUser().getUserName();
		this.fromUserId = spreadSal.getFromUser().getId() ;
		this.to = spreadSal.getToUser().getDisplayName();
		this.toUserId = spreadSal.getToUser().getId();
		this.spreadStatus = SpreadStatus.resolveFromApiConstant(spreadSal.getSpreadStatus());
		this.spreadType = SpreadType.resolveFromApiConstant(spreadSal.getSpreadType());
		this.date = spreadSal.getLastUpdate();
		// numPoints rounds the reward while rewardAmount truncates it. A reward of 2.6 gives
		// numPoints 3 and rewardAmount 2, and -2.6 gives -3 and -2.
		this.numPoints = Math.round(spreadSal.getRewardAmount());
		
		
		
		// spreadSal.getAsset() must be non-null: it is read three times for fields and then
		// wrapped whole in an Asset.
		this.assetName = spreadSal.getAsset().getName();
		this.iconUrl = spreadSal.getAsset().getIconURL();
		this.assetKey = spreadSal.getAsset().getAssetKey();
		this.rewardAmount = (int)spreadSal.getRewardAmount();
		this.asset = new Asset(spreadSal.getAsset());
	}
	
	@Override
	public int describeContents() 
	{
		// Zero declares no special objects, such as file descriptors, in the written parcel.
		return 0;
	}
	
	public Asset getAsset()
	{
		return asset;
	}

	public String getAssetKey() 
	{
		return assetKey;
	}
	
	public String getAssetName()
	{
		return assetName;
	}
	
	public Date getDate()
	{
		return date;
	}

	public String getFrom()
	{
		return from;
	}

	public long getFromUserId()
	{
		return fromUserId;
	}

	public String getIconUrl() 
	{
		return iconUrl;
	}

	public int getNumPoints()
	{
		return numPoints;
	}

	public int getRewardAmount()
	{
		return rewardAmount;
	}

	public SpreadStatus getSpreadStatus()
	{
		return spreadStatus;
	}

	public SpreadType getSpreadType()
	{
		return spreadType;
	}

	public String getTo()
	{
		return to;
	}

	public long getToUserId()
	{
		return toUserId;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public void setFrom(String from)
	{
		this.from = from;
	}

	public void setFromUserId(long fromUserId)
	{
		this.fromUserId = fromUserId;
	}

	public void setNumPoints(int numPoints)
	{
		this.numPoints = numPoints;
	}

	public void setSpreadStatus(SpreadStatus spreadStatus)
	{
		this.spreadStatus = spreadStatus;
	}
	
	public void setSpreadType(SpreadType spreadType)
	{
		this.spreadType = spreadType;
	}

	public void setTo(String to)
	{
		this.to = to;
	}

	public void setToUserId(long toUserId)
	{
		this.toUserId = toUserId;
	}

	@Override
	public String toString()
	{
		return "Spread [from=" + from + ", to=" + to + ", spreadStatus=" + spreadStatus + ", spreadType="
				+ spreadType + ", date=" + date + ", numPoints=" + numPoints + "]";
	}

	/**
	 * Write order defines the parcel layout read back by Spread(Parcel). The date is written as
	 * text through DateUtils.formatDate, or null when there is none.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(from);
		dest.writeLong(fromUserId);
		dest.writeString(to);
		dest.writeLong(toUserId);
		dest.writeInt(spreadStatus.ordinal());
		dest.writeInt(spreadType.ordinal());
		dest.writeString(date == null ? null : DateUtils.formatDate(date));
		dest.writeInt(numPoints);
		
		dest.writeString(assetName);
		dest.writeString(iconUrl);
		dest.writeString(assetKey);
		dest.writeInt(rewardAmount);
		dest.writeParcelable(asset, flags);
	}

}
