package com.solsatra.android.ANMP.GloftDLCN.iab;

import java.util.ArrayList;

/**
 * The items of the shop, as IABJSONParser reads them from the engine's catalogue.
 */
public class ShopProfile {
	private final ArrayList<cItem> mItems = new ArrayList<cItem>();

	public void addItem(cItem item) {
		mItems.add(item);
	}

	/**
	 * The item with this entry id, or null.
	 */
	public cItem getItemById(String id) {
		for (cItem item : mItems) {
			if (id.equals(item.getId())) {
				return item;
			}
		}
		return null;
	}

	public int getTotalItems() {
		return mItems.size();
	}
}
