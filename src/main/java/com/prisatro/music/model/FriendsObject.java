/*
 * Builds a friend contact from a JSON profile, fills absent fields with fixed fallbacks and keeps
 * a two-space-indented copy of the whole profile. Friends are ordered by display name instead of
 * the base class's timestamp ordering.
 */
package com.prisatro.music.model;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsObject extends ContactObject {
	private String fullProfile;
	
	private String profileStatus = "";
	private String firstName;
	private String lastName;
	private String accountID;
	private String profilePhotoUrl;
	private String gender;
	
	public FriendsObject(JSONObject jDict) throws JSONException {
		firstName = jDict.optString("FirstName", "unknown");
		lastName = jDict.optString("LastName", "unknown");
		accountID = jDict.optString("AccountId", "unknownAccountID");
		profilePhotoUrl = jDict.optString("ProfilePhotoUrl", "unknownUrl");
		gender = jDict.optString("Gender", "Not Provided");
		profileStatus = jDict.optString("ProfileStatus", "");
		
		String json = !(jDict instanceof JSONObject) ? jDict.toString(2) : JSONObjectInstrumentation.toString(jDict, 2);
		// JSON output escapes '/' as '\/'; undoing it keeps URLs in the stored profile readable.
		fullProfile = json.replace("\\/", "/");

	}

	public String getFirstName() {
		return firstName;
	}
	
	public String getLastName() {
		return lastName;
	}

	/**
	 * Joins first and last name with one space and drops whichever is empty: "A" and "" give "A",
	 * and two empty names give "".
	 */
	public String getName() {
		boolean firstNameEmpty = firstName.length()==0;
		boolean lastNameEmpty = lastName.length()==0;
		
		String name = "";
		
		if (firstNameEmpty && lastNameEmpty) {
			name= "";
		} else if (firstNameEmpty) {
			name = lastName;
		} else if (lastNameEmpty) {
			name = firstName;
		} else {
			name = firstName + " " + lastName;
		}
		
		return name;
	}
	
	public String getId() {
		return accountID;
	}

	public String getPhotoUrl() {
		return profilePhotoUrl;
	}
	
	public String getFullProfile() {
		return fullProfile;
	}
	
	public String getGender() {
		return gender;
	}

	public String getProfileStatus() {
		return profileStatus;
	}

	@Override
	public int compareTo(ContactObject another) {

	    // A null argument sorts before this object.
	    if (another == null)
	        return 1;

	    // Sort ascending
		
		String lname = getName();
		String rname = another.getName();
		
		if ( lname == null )
			return -1;
		// Case-sensitive lexicographic order of the joined names.
		return lname.compareTo(rname);
	}	
	
}
