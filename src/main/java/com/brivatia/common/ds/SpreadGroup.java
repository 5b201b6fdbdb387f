/*
 * Holds a named group of spread contacts with an id and a date, built from a parcel, a server
 * record or a name, and passed between Android components as a Parcelable. Contacts are parcelled
 * as two typed lists, email first and then Facebook, and read back in that same order, then merged
 * into one list and sorted. Equality and hash use only the id, while ordering compares names
 * through toString.
 */
package com.brivatia.common.ds;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.common.BDLogger;
import com.brivatia.server.ds.FriendSAL;
import com.brivatia.server.ds.SpreadGroupSAL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class SpreadGroup implements Parcelable, Comparable {

	/**
	 * Placed between display names: a comma, a space, then the platform line separator.
	 */
	private static final String SEPERATOR = ", " + System.getProperty("line.separator"); //$NON-NLS-1$ //$NON-NLS-2$ 
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public SpreadGroup createFromParcel(Parcel in) {
			return new SpreadGroup(in);
		}

		public SpreadGroup[] newArray(int size) {
			return new SpreadGroup[size];
		}
	};

	private long id;
	private String name;
	private Date date;
	private ArrayList contacts;

    /**
     * the parcel constructor
     */
	protected SpreadGroup( Parcel in ) {
		// Reads must follow the exact order writeToParcel uses: id, name, date, the email list,
		// then the Facebook list.
		this.id = in.readLong();
		this.name = in.readString();
		this.date = (Date) in.readSerializable();
		ArrayList spreadContactEmails = new ArrayList();
		ArrayList spreadContactFacebooks = new ArrayList();
		
		in.readTypedList(spreadContactEmails, SpreadContactEmail.CREATOR);
		in.readTypedList(spreadContactFacebooks, SpreadContactFacebook.CREATOR);
		
		this.contacts = new ArrayList();
		this.contacts.addAll(spreadContactEmails);
		this.contacts.addAll(spreadContactFacebooks);
		// The merged list is sorted, so the order in which the two typed lists were read does not
		// decide the final order.
		Collections.sort(this.contacts);
	}

    /**
     * Builds a group from its server representation
     */
    public SpreadGroup( SpreadGroupSAL src ) {
	    this.id = src.getId();
	    this.name = src.getName();
	    this.date = src.getDate();
		// A null member array gives an empty group; a member whose conversion throws is logged and
		// skipped, so one bad entry does not stop the rest.
		FriendSAL[] members = src.getMembers();
		this.contacts = new ArrayList();
		if( members != null ){
			for( FriendSAL curr : members ){
				try {
					this.contacts.add( SpreadContact.createNew( curr ) );
				} catch (Exception e) {
					BDLogger.getLogger().error( e );
				}
			}
		}
    }

	public SpreadGroup( String name ) {
		this.name = name;
		this.contacts = new ArrayList();
	}

	public SpreadGroup( String name, ArrayList contacts ) {
		this.name = name;
        // Copies the given list, so later adds or removes on the caller's list do not change this
        // group.
        this.contacts = new ArrayList(contacts);
	}

	public void addContact(SpreadContactEmail contact){
		this.contacts.add(contact);
	}

	public int compareTo(SpreadGroup other) {
		// toString returns the name, so groups are ordered by name, e.g. "Family" sorts before
		// "Work".
		return this.toString().compareTo(other.toString());
	}
	
	public int compareTo(Object other) {
		return this.compareTo((SpreadGroup)other);
	}

	public int describeContents() {
		return 0;
	}

    @Override
    public boolean equals(Object o){
        if (!(o instanceof SpreadGroup)) {
            return false;
        }
        // Only ids are compared; groups made from a name keep id 0 and so compare equal to each
        // other.
        return (this.getId() == ((SpreadGroup)o).getId());
    }

    @Override
    public int hashCode(){
        // Folds the 64-bit id into an int by xoring its high and low halves, consistent with
        // id-only equals.
        return (int) (id ^ (id >>> 32));
    }

	public ArrayList getContacts() {
		return contacts;
	}

    public Date getDate() {
	    return date;
    }

    public String getDisplayString(){
		StringBuilder result = new StringBuilder();
		for( SpreadContact spreadContact : (ArrayList<SpreadContact>)contacts){
			result.append( spreadContact.getDisplayName() ).append(SEPERATOR);
		}
		
		// For contacts "Ann" and "Bob" the loop builds "Ann," plus the separator, "Bob," plus the
		// separator, and the trailing separator is then removed; an empty group gives an empty
		// string.
		if( result.length() > 0 ){
			// delete the last instance of the seperator
			result.delete(result.length() - SEPERATOR.length(), result.length());
		}
		return result.toString();
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int size(){
		return contacts.size();
	}
	
	@Override
	public String toString() {
		return getName();
	}

    /**
     * the parcel writer
     */
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeString(name);
		out.writeSerializable(date);
		
		ArrayList spreadContactEmails = new ArrayList();
		ArrayList spreadContactFacebooks = new ArrayList();
		
		// Contacts are split by runtime type; one that is neither email nor Facebook is logged and
		// left out of the parcel.
		for( SpreadContact curr : (ArrayList<SpreadContact>)contacts ){
			if( curr instanceof SpreadContactEmail )
				spreadContactEmails.add( curr );
			else if( curr instanceof SpreadContactFacebook )
				spreadContactFacebooks.add( curr );
			else{
				BDLogger.getLogger().error( "Can't save undefined spreadContact type" ); //$NON-NLS-1$
			}
		}
		// The email list must come before the Facebook list to match the parcel constructor's
		// reads.
		out.writeTypedList(spreadContactEmails);
		out.writeTypedList(spreadContactFacebooks);
	}
}
