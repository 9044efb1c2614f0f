package com.solsatra.android.hpk.user;

/**
 * The host implements these callbacks to receive login, logout, user-update, trial-timeout and
 * real-name check events.
 */
public interface HpkUserActionListener {
	
	
	/**
	 * Invoked when the login is successful
	 * 
	 * @param user
	 *            the user information
	 */
	void onLoginSuccess(HpkUser user);

	/**
	 * Invoked if the login fails
	 * 
	 * @param message
	 *            Information about the failure
	 */
	void onLoginFail(String message);

	/**
	 * Called when the user logs out.
	 */
	void onLogout();
	
	
	/**
	 * Called back when the user update succeeds or fails
	 * 
	 * param isSuccess true succeed,false fail
	 * param errorMsg
	 */
	void onUpdateUser(boolean isSuccess, String errorMsg);


	/**
	 * Called when the trial time runs out
	 */
	void onTrialTimeout();
	
	/**
	 * 
	 * param isRealName
	 * true 实名 false 非实名
	 */
	void onCheckRealNameResult(boolean isRealName);
}
