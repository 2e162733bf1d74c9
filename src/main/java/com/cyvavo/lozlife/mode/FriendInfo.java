/*
 * A friend entry decoded from JSON, holding the friend's id, name, avatar URL, add-request message
 * and a raw integer state, plus response fields (Code, Msg, Obj, Result). Static helpers convert
 * between integer friend ids and IM ids of the form lozchat_fsysid_<id>, and between the raw state
 * integers -4..2 and FriendState. getFriendState and getFriendIMId apply these helpers to this
 * entry's fields.
 */
package com.cyvavo.lozlife.mode;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class FriendInfo
{

	@JsonProperty("Code")
	private int code;
	@JsonProperty("FriendAddMessage")
	private String friendAddMessage;
	@JsonProperty("FriendFaceUrl")
	private String friendFaceUrl;
	@JsonProperty("FriendId")
	private int	friendId;
	@JsonProperty("FriendName")
	private String friendName;


	/**
	 * @see FriendState
	 */
	@JsonProperty("FriendState")
	private int	friendState;
	@JsonProperty("Msg")
	private String	msg;
	@JsonProperty("Obj")
	private Object obj;
	@JsonProperty("Result")
	private boolean result;
	@JsonProperty("UserId")
	private int userId;

	/**
	 * Local selection flag that Jackson neither reads nor writes.
	 */
	@JsonIgnore
	private boolean checked = false;

	/**
	 * 从IM好友Id获取Id
	 *
	 */
	public static int getFidFromIMId(String imFriendId){
		try {
			// Case-insensitive: "LOZCHAT_FSYSID_42" is lowercased and stripped to "42", which
			// returns 42. A null input, or leftover non-digit characters, returns -1.
			return Integer.parseInt(imFriendId.toLowerCase().replace("lozchat_fsysid_", ""));
		} catch (Exception e) {
			return -1;
		}
	}

	public static String getIMIdFromFid(long fid){
		// Inverse of getFidFromIMId: 42 becomes "lozchat_fsysid_42".
		return String.format("lozchat_fsysid_%d",fid);
	}

	/**
	 * Both -4 and any value outside -4..2 map to None.
	 */
	public static FriendState intToState(int i){

		if(-4 == i ){
			return FriendState.None;
		}else if (-3 == i) {
			return  FriendState.BlackName;
		}else if (-2 == i) {
			return FriendState.BeReject;
		}else if (-1 == i) {
			return FriendState.Reject;
		}else if(0  == i){
			return FriendState.Requesting;
		}else if (1 == i) {
			return FriendState.BeRequest;
		}else if (2 == i) {
			return FriendState.Pass;
		}else {
			return FriendState.None;
		}
	}

	/**
	 * Inverse of intToState; None maps to -4, so every state round-trips through the integer form.
	 */
	public static int stateToInt(FriendState friendState) {

		switch (friendState) {
			case BlackName:
				return -3;
			case BeReject:
				return -2;
			case Reject:
				return -1;
			case Requesting:
				return 0;
			case BeRequest:
				return 1;
			case Pass:
				return 2;
			default:
				return -4;
		}
	}

	public int getCode(){
		return code;
	}

	public String getFriendAddMessage(){
		return friendAddMessage;
	}

	public String getFriendFaceUrl(){
		return friendFaceUrl;
	}

	public String getFriendIMId(){
		return getIMIdFromFid(friendId);
	}

	public int getFriendId(){
		return friendId;
	}

	public String getFriendName(){
		return friendName;
	}

	public FriendState getFriendState(){
		return intToState(friendState);
	}

	public String getMsg(){
		return msg;
	}

	public Object getObj(){
		return obj;
	}

	public int getUserId(){
		return userId;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isResult(){
		return result;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCode(int code){
		this.code = code;
	}

	public void setFriendAddMessage(String friendAddMessage){
		this.friendAddMessage = friendAddMessage;
	}

	public void setFriendFaceUrl(String friendFaceUrl){
		this.friendFaceUrl = friendFaceUrl;
	}

	public void setFriendId(int friendId){
		this.friendId = friendId;
	}

	public void setFriendName(String friendName){
		this.friendName = friendName;
	}

	public void setFriendState(int friendState){
		this.friendState = friendState;
	}

	public void setMsg(String msg){
		this.msg = msg;
	}

	public void setObj(Object obj){
		this.obj = obj;
	}

	public void setResult(boolean result){
		this.result = result;
	}

	public void setUserId(int userId){
		this.userId = userId;
	}
}
