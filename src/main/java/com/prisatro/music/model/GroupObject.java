/*
 * Holds one chat group with its member count, last message, last sender and timestamp, built from
 * JSON by newInstance since the constructor is package-private.
 */
package com.prisatro.music.model;

import org.json.JSONObject;

public class GroupObject extends ContactObject {
	private String mGroupId;
	private String mGroupName;
	private String mLastMessageText;
	
	private int mGroupMemberCount;
	private String mLastSender;
	
	private String mLastSenderProfileUrl;

	GroupObject(String gId, int gCount, String gName, String gLastText, long gTimestamp, String gLastSender, String gUrl) {
		mGroupId = gId;
		mGroupMemberCount = gCount;
		mGroupName = gName;
		mLastMessageTimeStamp = gTimestamp;
		mLastMessageText = gLastText;
		mLastSender = gLastSender;
		mLastSenderProfileUrl = gUrl;
	}
	
	/**
	 * Returns null for a null object or a missing or empty GroupId; other absent fields take fixed
	 * defaults.
	 */
	public static GroupObject newInstance(JSONObject json) {
		GroupObject go = null;
		if ( json != null ) {
			String groupId = json.optString("GroupId", "");
			if ( groupId != null && groupId.length() >= 1 ) {
				go = new GroupObject (
						groupId, 
						json.optInt("GroupMemberCount", 0),
						json.optString("GroupName", "No Name"),
						json.optString("LastMessageText", ""),
						json.optLong("LastMessageTimestamp", Long.MAX_VALUE),
						json.optString("LastSenderMemberName", "None"),
						json.optString("ProfilePhotoUrl")
				);
			}
		}
		return go;
	}
	
	public String getId() {
		return mGroupId;
	}
	
	public String getName() {
		return mGroupName;
	}
	
	/**
	 * The group's photo is the last sender's profile photo URL.
	 */
	public String getPhotoUrl() {
		return mLastSenderProfileUrl;
	}
		
	public int getMemberCount() {
		return mGroupMemberCount;
	}
	
	public String getLastSender() {
		return mLastSender;
	}

	public String getLastMessage() {
		return mLastMessageText;
	}
	
	public long getLastMessageTime() {
		return mLastMessageTimeStamp;
	}
}
