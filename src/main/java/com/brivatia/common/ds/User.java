package com.brivatia.common.ds;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.server.ds.UserSAL;

/**
 * The logged-in user, built from the server's UserSAL. The email is the server user name; it is
 * null for an anonymous user.
 */
public class User implements Parcelable {

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public User createFromParcel(Parcel parcel) {
			return new User(parcel);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};

	private String email;
	private String facebookId;
	private float creditBalance;
	private boolean anonymousUser;
	private boolean adminBlocked;
	private boolean didSpreads;

	public User(UserSAL userSAL) {
		this.email = userSAL.getUserName();
		this.facebookId = userSAL.getFacebookId();
		this.creditBalance = userSAL.getCreditBalance();
		this.anonymousUser = userSAL.isAnonymousUser();
		this.adminBlocked = userSAL.isAdminBlock();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them.
	 */
	private User(Parcel parcel) {
		this.email = parcel.readString();
		this.facebookId = parcel.readString();
		this.creditBalance = parcel.readFloat();
		this.anonymousUser = Boolean.parseBoolean(parcel.readString());
		this.adminBlocked = Boolean.parseBoolean(parcel.readString());
		this.didSpreads = Boolean.parseBoolean(parcel.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public float getCreditBalance() {
		return creditBalance;
	}

	public String getEmail() {
		return email;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public boolean isAnonymousUser() {
		return anonymousUser;
	}

	public boolean isDidSpreads() {
		return didSpreads;
	}

	public void setAdminBlocked(boolean adminBlocked) {
		this.adminBlocked = adminBlocked;
	}

	public void setDidSpreads(boolean didSpreads) {
		this.didSpreads = didSpreads;
	}

	/**
	 * Copies the other user's fields into this one, so holders of this object see the change.
	 */
	public void updateUser(User user) {
		this.email = user.email;
		this.facebookId = user.facebookId;
		this.creditBalance = user.creditBalance;
		this.anonymousUser = user.anonymousUser;
		this.adminBlocked = user.adminBlocked;
		this.didSpreads = user.didSpreads;
	}

	@Override
	public String toString() {
		return "User [email=" + email + ", facebookId=" + facebookId + ", creditBalance=" + creditBalance
				+ ", anonymousUser=" + anonymousUser + ", adminBlocked=" + adminBlocked + ", didSpreads=" + didSpreads + "]";
	}

	/**
	 * Write order must match User(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(email);
		parcel.writeString(facebookId);
		parcel.writeFloat(creditBalance);
		parcel.writeString(String.valueOf(anonymousUser));
		parcel.writeString(String.valueOf(adminBlocked));
		parcel.writeString(String.valueOf(didSpreads));
	}
}
