/*
 * Turns a JSON document holding an "items" array into a ShopProfile made of cItem entries, each
 * carrying cBilling objects built from its "billing_methods" array. Known keys fill fixed fields,
 * and other keys become attributes. During parsing, mItem and mBilling serve as working objects,
 * so afterwards they hold the last item and billing method read.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class IABJSONParser {

	private ShopProfile mSInfo;
	public cBilling mBilling;
	public cItem mItem;
	public final String TAG = "InAppBilling";

	public IABJSONParser() {
		mItem = null;
		mBilling = null;
		mSInfo = null;
	}

	public IABJSONParser(String json) {
		this();
		parse(json);
	}

	private static void dbg_exception(Exception ex) {
	}

	public ShopProfile getShopProfile() {
		return mSInfo;
	}

	/**
	 * Null or empty input returns at once and keeps any earlier profile, which is null on a fresh
	 * parser.
	 */
	public void parse(String json) {
		try {
			if (TextUtils.isEmpty(json))
				return;

			JSONArray jsnItems;
			// A missing "items" key throws here, before mSInfo is replaced, so getShopProfile
			// still returns the earlier profile.
			jsnItems = (new JSONObject(json)).getJSONArray("items");

			mSInfo = new ShopProfile();

			for (int i = 0; i < jsnItems.length(); i++) {
				JSONObject jsonObject = jsnItems.getJSONObject(i);
				Iterator<?> keys = jsonObject.keys();
				mItem = new cItem();

				while (keys.hasNext()) {
					String key = keys.next().toString();

					if (key.equals("billing_methods")) {
						JSONArray jsnBills = jsonObject
								.getJSONArray("billing_methods");

						for (int j = 0; j < jsnBills.length(); j++) {
							JSONObject jsonBill = jsnBills.getJSONObject(j);

							Iterator<?> kk = jsonBill.keys();
							mBilling = new cBilling();

							while (kk.hasNext()) {
								String k = kk.next().toString();
								// Non-string values such as numbers are stored as their text form.
								String v = jsonBill.getString(k);
								// The billing type also becomes the item's preferred type
								if (k.equals("type")) {
									// When an item has several billing methods, the last "type"
									// read wins: methods typed x then y leave the item's
									// preference at y.
									mBilling.setBillingType(v);
									mItem.setType_pref(v);
								} else
									mBilling.addAttribute(k, v);
							}

							mItem.addBilling(mBilling);
						}
					} else {
						String v = jsonObject.getString(key);

						if (key.equals("entry_id")) {
							mItem.setId(v);
						} else if (key.equals("item")) {
							mItem.setType(v);
						} else
							mItem.addAttribute(key, v);
					}

				}

				// An item is added only after all its keys are read, so an exception partway
				// through drops that item and every later one, while earlier items stay in the
				// profile.
				mSInfo.addItem(mItem);
			}
		} catch (Exception ex) {
			// The handler body is empty, so parse returns normally after any error.
			dbg_exception(ex);
		}
	}

}
