/*
 * Holds process-wide game and shop settings read from Android string and array resources. Static
 * initialisation creates one GameInfo and one ShopInfo; Init(Context) fills them in, and
 * getGameInfo and getShopInfo hand out those same objects. Calls to the getters before Init return
 * objects holding only whatever their own constructors set.
 */
package com.solsatra.android.hpk.shop;

import android.content.Context;

import com.solsatra.android.hpk.common.GameInfo;
import com.solsatra.android.hpk.common.ShopInfo;
import com.solsatra.android.hpk.utilities.Utils;

public class ShopConfigs
{
    /**
     * Never reassigned after static initialisation; Init only mutates these objects, so references
     * handed out earlier see the values from the most recent Init.
     */
    private static GameInfo gameInfo;
    private static ShopInfo shopInfo;
    
    static {
        // Created eagerly so that getGameInfo and getShopInfo never return null, even before Init
        // has been called.
        ShopConfigs.gameInfo = new GameInfo();
        ShopConfigs.shopInfo = new ShopInfo();
    }
    
    /**
     * Every call re-reads all resources and overwrites the previous values in place. Resource ids
     * come from com.solsatra.android.hpk.R, not from the R class declared in this package.
     */
    public static void Init(final Context context) {
        ShopConfigs.gameInfo.setDownloadSource(Utils.getString(context, com.solsatra.android.hpk.R.string.game_download_source));
        ShopConfigs.gameInfo.setGGI(Utils.getString(context, com.solsatra.android.hpk.R.string.game_ggi));
        ShopConfigs.gameInfo.setIGP(Utils.getString(context, com.solsatra.android.hpk.R.string.game_igp));
        ShopConfigs.gameInfo.setOperator(Utils.getString(context, com.solsatra.android.hpk.R.string.game_operator));
        ShopConfigs.gameInfo.setNameSpace(Utils.getString(context, com.solsatra.android.hpk.R.string.game_namespace));
        ShopConfigs.gameInfo.setPID(Utils.getString(context, com.solsatra.android.hpk.R.string.game_pid));
        ShopConfigs.gameInfo.setPlatform(Utils.getString(context, com.solsatra.android.hpk.R.string.game_platform));
        ShopConfigs.gameInfo.setVersion(Utils.getString(context, com.solsatra.android.hpk.R.string.game_version));
        ShopConfigs.gameInfo.setVersionCode(Utils.getString(context, com.solsatra.android.hpk.R.string.game_version_code));
        ShopConfigs.gameInfo.setPortalCode(Utils.getString(context, com.solsatra.android.hpk.R.string.game_portal_code));
        ShopConfigs.gameInfo.setTransport(Utils.getString(context, com.solsatra.android.hpk.R.string.game_transport));
        ShopConfigs.gameInfo.setClientID(Utils.getString(context, com.solsatra.android.hpk.R.string.game_client_id));
        // Boolean.parseBoolean returns true only for "true" in any letter case; any other text, an
        // empty string or null yields false, so a missing or misspelt value turns the flag off.
        ShopConfigs.gameInfo.setUseChannelAccount(Boolean.parseBoolean(Utils.getString(context, com.solsatra.android.hpk.R.string.game_use_channel_account)));
        ShopConfigs.gameInfo.setUseAgeAppropriate(Boolean.parseBoolean(Utils.getString(context, com.solsatra.android.hpk.R.string.game_use_age_appropriate)));
        ShopConfigs.gameInfo.setUseAlipaySandbox(Boolean.parseBoolean(Utils.getString(context, com.solsatra.android.hpk.R.string.game_use_alipay_sandbox)));
        ShopConfigs.shopInfo.setMarket(Utils.getString(context, com.solsatra.android.hpk.R.string.shop_market));
        ShopConfigs.shopInfo.setName(Utils.getString(context, com.solsatra.android.hpk.R.string.shop_name));
        ShopConfigs.shopInfo.setVersion(Utils.getString(context, com.solsatra.android.hpk.R.string.shop_version));
        ShopConfigs.shopInfo.setId(Utils.getString(context, com.solsatra.android.hpk.R.string.shop_id));
        ShopConfigs.shopInfo.setCode(Utils.getString(context, com.solsatra.android.hpk.R.string.shop_code));
        ShopConfigs.shopInfo.setBillingProvider(Utils.getString(context, com.solsatra.android.hpk.R.string.shop_billing_provider));
        // Unlike the reads above, this call passes only the resource id and no Context.
        ShopConfigs.shopInfo.setFeatures(Utils.getStringArray(com.solsatra.android.hpk.R.array.features));
    }
    
    /**
     * Returns the shared instance itself, so changes a caller makes through its setters are seen
     * by every other caller and are overwritten by the next Init.
     */
    public static GameInfo getGameInfo() {
        return ShopConfigs.gameInfo;
    }
    
    /**
     * Same sharing rule as getGameInfo: the one ShopInfo object is returned, not a copy.
     */
    public static ShopInfo getShopInfo() {
        return ShopConfigs.shopInfo;
    }
}
