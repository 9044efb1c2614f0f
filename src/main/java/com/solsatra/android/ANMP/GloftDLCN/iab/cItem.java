package com.solsatra.android.ANMP.GloftDLCN.iab;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One item of the shop profile: its entry id, type, attributes and billing methods.
 */
public class cItem {
	private String mId;
	private String mType;
	private String mTypePref = "";
	private final HashMap<String, String> mAttributes = new HashMap<String, String>();
	private final ArrayList<cBilling> mBillings = new ArrayList<cBilling>();

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	/**
	 * The preferred billing type; "" until one is set.
	 */
	public String getType_pref() {
		return mTypePref;
	}

	public void setType_pref(String type) {
		mTypePref = type;
	}

	public void addAttribute(String name, String value) {
		mAttributes.put(name, value);
	}

	public String getAttributeByName(String name) {
		return mAttributes.get(name);
	}

	public void addBilling(cBilling billing) {
		mBillings.add(billing);
	}

	/**
	 * The first billing method of the type, or null.
	 */
	public cBilling getBillingByType(String type) {
		for (cBilling billing : mBillings) {
			if (billing.getBillingType().equals(type)) {
				return billing;
			}
		}
		return null;
	}

	/**
	 * The billing method of the preferred type, or null.
	 */
	public cBilling getDefaultBilling() {
		return getBillingByType(mTypePref);
	}
}
