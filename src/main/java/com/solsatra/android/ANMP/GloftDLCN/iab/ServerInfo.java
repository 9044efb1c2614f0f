/*
 * Holds the parsed shop profile of items and their billing options, together with the item and
 * billing type currently selected, and answers attribute queries against them.
 * getUpdateProfileInfo rebuilds the profile from an items JSON string through IABJSONParser when
 * none exists or the refresh flag is "1". searchForDefaultBillingMethod must select an item and
 * its preferred billing type before getAlias, getItemUID, getPIDBilling or getProfileType can
 * return anything other than null. Conversions between item id and UID, and attributes of items
 * missing from the profile, come from InAppBilling string helpers.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import com.solsatra.android.ANMP.GloftDLCN.iab.common.AServerInfo;

import java.util.Objects;

public class ServerInfo extends AServerInfo {
	static final String TAG = "InAppBilling";

	private String mCurrentSelectedBilling;
	private String mCurrentSelectedItem;
	private ShopProfile mShopProfile;
	
	public ServerInfo() {
		mCurrentSelectedBilling = null;
		mCurrentSelectedItem = null;

		mShopProfile = null;
	}
	
	private static String GET_CID_BY_ITEM_ID(String itemID) {
		return InAppBilling.b(9,null,30,itemID);
	}

	private static String GET_ITEMS_ARRAY_JSON() {
		return InAppBilling.getStringConstant(12,3);
	}

	private static String GET_ITEM_ATTRIBUTE(String index, String attribute) {
		return InAppBilling.b(8,null,attribute,index);
	}

	private static String GET_ITEM_ID_BY_CID(String uid) {
		return InAppBilling.b(11,null,-1,uid);
	}

	private static String GET_STR_CONST(int index) {
		return InAppBilling.getStringConstant(0,index);
	}

	private static boolean HAS_REFRESHED_ITEMS() {
		String refreshedText = InAppBilling.getStringConstant(27,1);
		return Objects.equals(refreshedText, "1");
	}

	/**
	 * True only when both a billing type and an item are selected; the err calls have no effect.
	 */
	private boolean isABillingMethodSelected() {
		if( mCurrentSelectedBilling == null ) {
			err(TAG, "The selected billing method is not defined, use searchForDefaultBillingMethod");
			return false;
		} else {
			return isAItemSelected();
		}

	}

	private boolean isAItemSelected() {
		if( mCurrentSelectedItem == null ) {
			err(TAG, "The selected item is not defined, use searchForDefaultBillingMethod");
			return false;
		} else {
			return true;
		}
	}

	public String getAlias() {
		if( isABillingMethodSelected() ) {
			cBilling billing = getCurrentBilling();
			if( billing != null ) {
				return billing.getAttributeByName(GET_STR_CONST(44));
			}
		}
		return null;
	}

	/**
	 * Uses the item's default billing, not the selected billing type.
	 */
	public String getBillingAttribute(String itemId, String attribName) {
		if (mShopProfile != null && itemId != null) {
			cItem item = mShopProfile.getItemById(itemId);
			cBilling billing = item.getDefaultBilling();
			if (billing != null) {
				return billing.getAttributeByName(attribName);
			}
		}
		return null;
	}

	public cBilling getBillingByType(String itemId, String type) {
		if( mShopProfile != null && itemId != null) {
			cItem item = mShopProfile.getItemById(itemId);
			if( item != null ) {
				return item.getBillingByType(type);
			}
		}
		return null;
	}

	public String getBillingType() {
		return mCurrentSelectedBilling;
	}

	/**
	 * Null when the profile, the selected item or the selected billing type is missing.
	 */
	public cBilling getCurrentBilling() {
		return getBillingByType(mCurrentSelectedItem, mCurrentSelectedBilling);
	}

	/**
	 * For an item that is not in the profile, this falls back to the InAppBilling lookup; it
	 * returns null only when there is no profile or the id is null.
	 */
	public String getItemAttribute( String itemId, String attribName ) {
		if( mShopProfile != null && itemId != null) {
			cItem item = mShopProfile.getItemById(itemId);
			if( item != null ) {
				return item.getAttributeByName(attribName);
			}
			return GET_ITEM_ATTRIBUTE(itemId, attribName);
		}
		return null;
	}

	public String getItemIdByUID(String UID) {
		return GET_ITEM_ID_BY_CID(UID);
	}

	public String getItemType(String itemId) {
		if( mShopProfile != null && itemId != null ) {
			return mShopProfile.getItemById(itemId).getType();
		}
		return null;
	}

	public String getItemUID() {
		if( isABillingMethodSelected() ) {
			cBilling pBilling = getCurrentBilling();
			if( pBilling != null ) {
				// getItemUID and getPIDBilling read the same attribute key, GET_STR_CONST(30).
				return pBilling.getAttributeByName(GET_STR_CONST(30));
			}
		}
		return null;

	}

	public String getLanguage() {
		return null;
	}

	public String getPIDBilling() {
		if( isABillingMethodSelected() ) {
			cBilling pBilling = getCurrentBilling();
			if( pBilling != null ) {
				return pBilling.getAttributeByName(GET_STR_CONST(30));
			}
		}
		return null;
	}

	public String getProfileType() {
		if( isABillingMethodSelected() ) {
			cBilling pBilling = getCurrentBilling();
			if( pBilling != null ) {
				return pBilling.getAttributeByName("type");
			}
		}
		return null;
	}

	public String getSelectedBilling() {
		return mCurrentSelectedBilling;
	}

	public ShopProfile getShopProfile() {
		return mShopProfile;
	}

	/**
	 * Returns 0 when no profile is loaded.
	 */
	public int getTotalItems() {
		return (mShopProfile == null ? 0 : mShopProfile.getTotalItems());
	}

	public String getUIDByItemId(String itemId) {
		return GET_CID_BY_ITEM_ID(itemId);
	}

	public boolean getUpdateProfileInfo() {
		synchronized(this) {
			// Returns true only when the profile was rebuilt here.
			boolean forceUpdate = mShopProfile == null || HAS_REFRESHED_ITEMS();
			if( !forceUpdate ) {
				return false;
			}
			try {
				// invalidate the profile before rebuilding it
				mShopProfile = null;
				
				String itemsJSON = GET_ITEMS_ARRAY_JSON();
				IABJSONParser parser = new IABJSONParser(itemsJSON);
				ShopProfile profile = parser.getShopProfile();
				mShopProfile = profile;
				return true;
			} catch (Exception ex) {
				return false;
			}
		}
	}

	private static void info(String tag, String string) {
		
	}

	private static void err(String tag, String string) {
		
	}

	/**
	 * Records the item id even if the lookup fails; when the item is not found, the previous
	 * billing selection is kept. Returns true only when the item's preferred billing type is
	 * non-empty.
	 */
	public boolean searchForDefaultBillingMethod(String itemId_) {
		if( mShopProfile != null && itemId_ != null ) {
			mCurrentSelectedItem = itemId_;
			cItem item = mShopProfile.getItemById(itemId_);
			if(item != null) {
				mCurrentSelectedBilling = item.getType_pref();
				if(mCurrentSelectedBilling.length() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	public void setShopProfile( ShopProfile pProfile ) {
		mShopProfile = pProfile;
	}
}
