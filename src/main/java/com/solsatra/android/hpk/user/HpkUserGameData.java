/*
 * Carries a player's in-game role data: party, role id, name and level, VIP level, balance, zone,
 * friend code, times and a data type. Each String getter replaces a missing value with a default
 * and stores it back in the field, so the first read changes the object. The two long time fields
 * get no substitution and read 0 until set. toString reads the fields directly, so it shows only
 * what has been stored so far.
 */
package com.solsatra.android.hpk.user;

import android.text.TextUtils;

public class HpkUserGameData {
	private String userPartyName;
	private String userRoleId;
	private String userRoleName;
	private String userRoleLevel;
	private String userVipLevel;
	private long userRoleCreateTime;
	private long userRoleLevelUpTime;
	private String userBalance;
	private String userZoneId;
	private String userZoneName;
	private String friendCode;
	private String currentTime;
	private String dataType;
	
	public String getCurrentTime() {
		// Only null is replaced here; an empty string set by a caller comes back unchanged.
		// getUserRoleId, by contrast, also replaces empty.
		if (currentTime == null) {
			currentTime = "";
		}
		return currentTime;
	}
	
	
	public String getDataType() {
		if (dataType == null) {
			dataType = "";
		}
		return dataType;
	}


	public String getFriendCode() {
		if (friendCode == null) {
			friendCode = "";
		}
		return friendCode;
	}


	public String getUserBalance() {
		// A null or empty balance becomes "0". For example, setUserBalance("") followed by
		// getUserBalance() returns "0", and the field now holds "0".
		if (TextUtils.isEmpty(userBalance)) {
			userBalance = "0";
		}
		return userBalance;
	}


	public String getUserPartyName() {
		if (userPartyName == null) {
			userPartyName = "";
		}
		return userPartyName;
	}


	/**
	 * No default is substituted, so an unset time reads as 0.
	 */
	public long getUserRoleCreateTime() {
		return userRoleCreateTime;
	}


	public String getUserRoleId() {
		// A null or empty role id becomes "1". Role level, VIP level and zone id follow the same
		// rule.
		if (TextUtils.isEmpty(userRoleId)) {
			userRoleId = "1";
		}
		return userRoleId;
	}


	public String getUserRoleLevel() {
		if (TextUtils.isEmpty(userRoleLevel)) {
			userRoleLevel = "1";
		}
		return userRoleLevel;
	}


	public long getUserRoleLevelUpTime() {
		return userRoleLevelUpTime;
	}


	public String getUserRoleName() {
		if (userRoleName == null) {
			userRoleName = "";
		}
		return userRoleName;
	}


	public String getUserVipLevel() {
		if (TextUtils.isEmpty(userVipLevel)) {
			userVipLevel = "1";
		}
		return userVipLevel;
	}


	public String getUserZoneId() {
		if (TextUtils.isEmpty(userZoneId)) {
			userZoneId = "1";
		}
		return userZoneId;
	}


	public String getUserZoneName() {
		if (userZoneName == null) {
			userZoneName = "";
		}
		return userZoneName;
	}


	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}


	public void setDataType(String dataType) {
		this.dataType = dataType;
	}


	public void setFriendCode(String friendCode) {
		this.friendCode = friendCode;
	}


	public void setUserBalance(String userBalance) {
		this.userBalance = userBalance;
	}


	public void setUserPartyName(String userPartyName) {
		this.userPartyName = userPartyName;
	}


	public void setUserRoleCreateTime(long userRoleCreateTime) {
		this.userRoleCreateTime = userRoleCreateTime;
	}


	/**
	 * Setters store the value as given, null included. The matching getter replaces it with its
	 * default on the next read.
	 */
	public void setUserRoleId(String userRoleId) {
		this.userRoleId = userRoleId;
	}


	public void setUserRoleLevel(String userRoleLevel) {
		this.userRoleLevel = userRoleLevel;
	}


	public void setUserRoleLevelUpTime(long userRoleLevelUpTime) {
		this.userRoleLevelUpTime = userRoleLevelUpTime;
	}


	public void setUserRoleName(String userRoleName) {
		this.userRoleName = userRoleName;
	}


	public void setUserVipLevel(String userVipLevel) {
		this.userVipLevel = userVipLevel;
	}


	public void setUserZoneId(String userZoneId) {
		this.userZoneId = userZoneId;
	}


	public void setUserZoneName(String userZoneName) {
		this.userZoneName = userZoneName;
	}


	@Override
	public String toString() {		
		// Fields are read without the getter defaults. A fresh object prints userRoleId:null and
		// userBalance:null, but after getUserRoleId() and getUserBalance() it prints userRoleId:1
		// and userBalance:0.
		return "userRoleId:" + this.userRoleId 
				+ ", userRoleName:" + this.userRoleName
				+ ", userRoleLevel:" + this.userRoleLevel
				+ ", userRoleCreateTime:" + this.userRoleCreateTime
				+ ", userRoleLevelUpTime:" + this.userRoleLevelUpTime
				+ ", userBalance:" + this.userBalance
				+ ", userVipLevel:" + this.userVipLevel
				+ ", userZoneId:" + this.userZoneId
				+ ", userZoneName:" + this.userZoneName
				+ ", userPartyName:" +this.userPartyName
				+ ", friendCode:" + this.friendCode
				+ ", currentTime:" + this.currentTime
				+ ", dataType:" + this.dataType;
	}
	
	

}
