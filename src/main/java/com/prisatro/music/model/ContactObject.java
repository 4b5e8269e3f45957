/*
 * Abstract contact with an id, a name and a photo URL, ordered by last-message timestamp, oldest
 * first.
 */
package com.prisatro.music.model;

public abstract class ContactObject implements Comparable<ContactObject> {
	/**
	 * Stays Long.MAX_VALUE unless a subclass sets it, which sorts such objects after every
	 * timestamped one.
	 */
	protected long mLastMessageTimeStamp = Long.MAX_VALUE;
	
	public abstract String getId();
	public abstract String getName();
	public abstract String getPhotoUrl();

	@Override
	public int compareTo(ContactObject another) {
		return (mLastMessageTimeStamp > another.mLastMessageTimeStamp ? 1 
				: ((mLastMessageTimeStamp == another.mLastMessageTimeStamp) ? 0: -1));
	}
}
