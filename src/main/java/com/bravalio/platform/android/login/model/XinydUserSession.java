/*
 * Holds four session strings, SID, UID, UNAME and TOKEN, each empty by default. They can be filled
 * from a JSON object string and written back by toString with the same keys, so passing that
 * string to the String constructor restores the session. clearSession sets all four back to empty.
 */
package com.bravalio.platform.android.login.model;

import org.json.JSONObject;

public class XinydUserSession {
	private String SESSION_SID = "";
	private String SESSION_UID = "";
	private String SESSION_UNAME = "";
	private String SESSION_TOKEN = "";
	
	public XinydUserSession(){}
	
	/**
	 * A null or empty input leaves every field empty, and keys missing from the JSON become empty.
	 * Malformed JSON only prints the stack trace and keeps all fields empty.
	 */
	public XinydUserSession(String session){
		if (session != null && !"".equals(session)){
			try {
				JSONObject object = new JSONObject(session);
				setSID(object.optString("SID", ""));
				setUID(object.optString("UID", ""));
				setUNAME(object.optString("UNAME", ""));
				setTOKEN(object.optString("TOKEN", ""));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setSID(String SID) {
		SESSION_SID = SID;
	}
	
	public void setUID(String UID) {
		SESSION_UID = UID;
	}
	
	public void setUNAME(String UNAME) {
		SESSION_UNAME = UNAME;
	}
	
	public void setTOKEN(String TOKEN) {
		SESSION_TOKEN = TOKEN;
	}
	
	public String getSID(){
		return SESSION_SID;
	}
	
	public String getUID(){
		return SESSION_UID;
	}
	
	public String getUNAME() {
		return SESSION_UNAME;
	}
	
	public String getToken(){
		return SESSION_TOKEN;
	}
	
	public void clearSession() {
		SESSION_SID = "";
		SESSION_UID = "";
		SESSION_UNAME = "";
		SESSION_TOKEN = "";
	}
	
	/**
	 * Emits the same four keys the String constructor reads, each value quoted and escaped as JSON,
	 * so the result can be passed back into it.
	 */
	public String toString(){
		return "{\"SID\":"+JSONObject.quote(SESSION_SID)+",\"UID\":"+JSONObject.quote(SESSION_UID)+",\"UNAME\":"+JSONObject.quote(SESSION_UNAME)+",\"TOKEN\":"+JSONObject.quote(SESSION_TOKEN)+"}";
	}
}
