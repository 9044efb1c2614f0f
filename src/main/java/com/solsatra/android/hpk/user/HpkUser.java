/*
 * Holds the identity of a user logged in through a shop. Every constructor sets shop, user id,
 * name and timestamp; token, nickname, age and the real-name flag come from the longer
 * constructors or setters. Fields a constructor skips keep their defaults: empty token, nickname
 * and openId, age 0, duration 0, not real-name. toString renders all fields as one JSON object.
 */
package com.solsatra.android.hpk.user;

import org.json.JSONObject;

public class HpkUser {
	private String userToken = "";
	private String shop;
	private String userId;
	private String userName;
	private String userNickName = "";
	private String openId = "";
	private String timestamp;
	private int userAge = 0;
	private boolean isRealName = false;
	private int userDuration = 0;

	public HpkUser(String shop, String userId, String uName, String timestamp) {
		this.shop = shop;
		this.userId = userId;
		this.userName = uName;
		this.timestamp = timestamp;
	}

	public HpkUser(String shop, String userId, String uName, String timestamp,
			String userToken) {
		this.shop = shop;
		this.userId = userId;
		this.userName = uName;
		this.timestamp = timestamp;
		this.userToken = userToken;
	}
	
	/**
	 * Here userNickName sits between uName and timestamp, whereas in the other constructors
	 * timestamp directly follows uName. Check argument order when calling, since all are Strings
	 * and a swap still compiles.
	 */
	public HpkUser(String shop, String userId, String uName, String userNickName, String timestamp,
			String userToken) {
		this.shop = shop;
		this.userId = userId;
		this.userName = uName;
		this.userNickName = userNickName;
		this.timestamp = timestamp;
		this.userToken = userToken;
	}

	/**
	 * Sets age and the real-name flag but leaves nickname empty.
	 */
	public HpkUser(String shop, String userId, String uName, String timestamp,
			String userToken, int age, boolean isRealName) {
		this.shop = shop;
		this.userId = userId;
		this.userName = uName;
		this.timestamp = timestamp;
		this.userToken = userToken;
		this.userAge = age;
		this.isRealName = isRealName;
	}

	/**
	 * 表示游戏用户的Token。
	 */
	public String getUserToken() {
		return userToken;
	}

	/**
	 * 登陆商店名称
	 */
	public String getShop() {
		return shop;
	}

	/**
	 * 返回userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 返回userName
	 */
	public String getUserName() {
		return userName;
	}
	
	/**
	 * 返回userNickName
	 */
	public String getUserNickName() {
		return userNickName;
	}
	
	/**
	 * 返回openId
	 */
	public String getOpenId() {
		return openId;
	}
	/**
	 * 设置openId
	 */
	public void setOpenId(String openId) {	
		// openId is set only here, since no constructor takes it.
		this.openId = openId;
	}

	/**
	 * 时间戳
	 */
	public String getTimestamp() {
		return timestamp;
	}

	@Override
	public String toString() {
		// Returns an empty string if building the JSON throws. org.json's put drops a key whose
		// value is null, so a user built with a null userName has no userName entry rather than a
		// null one.
		String r = "";
		try {
			JSONObject jsonUser = new JSONObject();
			jsonUser.put("shop", shop);
			jsonUser.put("userId", userId);
			jsonUser.put("openId", openId);
			jsonUser.put("userName", userName);
			jsonUser.put("userNickName", userNickName);
			jsonUser.put("userToken", userToken);
			jsonUser.put("timestamp", timestamp);
			jsonUser.put("userAge", userAge);
			jsonUser.put("userDuration", userDuration);
			jsonUser.put("isRealName", isRealName);
			r = jsonUser.toString();
		} catch (Exception e) {

		}

		return r;
	}
	
	/**
	 * 返回用户年龄状态
	 */
	public int getUserAge() {
		return userAge;
	}
	/**
	 * 设置用户年龄状态
	 */
	public void setUserAge(int age) {
		this.userAge = age;
	}
	
	/**
	 * 返回用户实名认证状态
	 */
	public boolean getRealName() {
		return isRealName;
	}
	/**
	 * 设置用户实名认证状态
	 */
	public void setRealName(boolean realName){
		this.isRealName = realName;
	}
	/**
	 * 设置用户Token
	 */
	public void setUserToken(String token) {
		this.userToken = token;
	}
	
	/**
	 * 返回用户游戏时长
	 */
	public int getUserDuration(){
		return userDuration;
	}
	/**
	 * 设置用户游戏时长
	 */
	public void setUserDuration(int i){
		this.userDuration = i;
	}
}
