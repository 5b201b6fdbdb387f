/*
 * Immutable value holding a destination address and two int values named as type and entry-label
 * resources, each set once in the constructor and only read afterwards.
 */
package com.brivatia.common.ds;

public class FriendContactDetails
{
	private final String destinationAddress;
	private final int typeResource;
	private final int entryLabelResource;

	public FriendContactDetails(String destinationAddress, int typeResource, int entryLabelResource)
	{
		this.destinationAddress = destinationAddress;
		this.typeResource = typeResource;
		this.entryLabelResource = entryLabelResource;
	}

	public String getDestinationAddress()
	{
		return destinationAddress;
	}

	public int getEntryLabelResource()
	{
		return entryLabelResource;
	}

	public int getTypeResource()
	{
		return typeResource;
	}

}
