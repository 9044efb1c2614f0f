package com.solsatra.android.ANMP.GloftDLCN.iab;

import java.util.HashMap;

/**
 * One billing method of an item: its type and attributes such as the price.
 */
public class cBilling {
	private String mBillingType = "";
	private final HashMap<String, String> mAttributes = new HashMap<String, String>();

	public String getBillingType() {
		return mBillingType;
	}

	public void setBillingType(String type) {
		mBillingType = type;
	}

	public void addAttribute(String name, String value) {
		mAttributes.put(name, value);
	}

	/**
	 * Null when the billing has no such attribute.
	 */
	public String getAttributeByName(String name) {
		return mAttributes.get(name);
	}
}
