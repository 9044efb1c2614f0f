/*
 * Keeps one remote asset in step with a local copy, using a saved ETag file to tell whether the
 * asset changed. The three-argument constructor builds both paths: the ETag file under the app
 * data directory, and the data file under the SDFolder preference plus an optional folder.
 * CheckForUpdateThenDownload loads the saved ETag. On a network it then fetches the new ETag and
 * the data, falls back to the saved file when no new data arrived, and writes both back. GetData
 * and HasData expose the result.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

public class IrisAssetDownloader {
    final String SAVED_ETAG_PATH = "/data/data/PACKAGE_NAME/ASSET_NAME_saved.etag";
    final String SAVED_FILE_PATH = "/sdcard/android/data/PACKAGE_NAME/files/ASSET_NAME.file";
    String mClientID = "";
    String mAssetName = "";
    String mAssetUrl = "";
    String mNewETag = "";
    String mSavedETag = "";
    String mSavedETagPath = "";
    String mSavedFilePath = "";
    String mSavedAssetName = "ASSET_NAME.file";
    private Object mData = null;

    public IrisAssetDownloader() {
        SetDefault();
    }

    public IrisAssetDownloader(String assetName, String rootFileName, String folder) {
        SetDefault();
        this.mAssetName = assetName;
        String sdPath = SUtils.getPreferenceString("SDFolder", "", MainActivity.mPreferencesName);
        // Example: asset "news" gives
        // "/data/data/com.solsatra.android.ANMP.GloftDLCN/news_saved.etag".
        mSavedETagPath = SAVED_ETAG_PATH.replace("PACKAGE_NAME", "com.solsatra.android.ANMP.GloftDLCN").replace("ASSET_NAME", mAssetName);
        // Example: SDFolder "/sdcard/game", folder "assets" and rootFileName "news.json" give
        // "/sdcard/game/assets/news.json"; an empty folder gives "/sdcard/game/news.json".
        mSavedFilePath = sdPath + "/";
        if (folder.length() > 0) {
            mSavedFilePath += folder + "/";
            SUtils.CreateDirectoryIfNeccessary(mSavedFilePath);
        }
        mSavedFilePath += rootFileName;
    }

    public void CheckForUpdateThenDownload() {
        LoadETag();
        boolean hasNet = IrisAssetsUtils.HasNetworkConnection();
        // Without a network, mData keeps its previous value and neither file is written. An
        // unchanged asset is read back from the saved file.
        if (hasNet) {
            mNewETag = IrisAssetsUtils.DownloadEtag(mAssetName);
            mData = IrisAssetsUtils.DownloadData(mAssetName, mSavedETag);
            if (mData == null) {
                LoadData();
            }
            // The ETag file is rewritten only when mNewETag is not null. The data file gets
            // mData's toString, which on the unchanged path is the text just read from it.
            SaveETag();
            SaveData();
        }
    }

    public Object GetData() {
        return mData;
    }

    public boolean HasData() {
        return mData != null;
    }

    boolean IsNecessaryToDownload() {
        // Both ETags start as empty strings and compare equal, so this is meaningful only after a
        // check has run. A missing ETag file leaves mSavedETag null, which makes the result true.
        return !mNewETag.equals(mSavedETag);
    }

    void LoadData() {
        mData = IrisAssetsUtils.ReadFile(mSavedFilePath);
    }

    void LoadETag() {
        mSavedETag = IrisAssetsUtils.ReadFile(mSavedETagPath);
    }

    void SaveData() {
        if (mData != null) {
            IrisAssetsUtils.WriteFile(mSavedFilePath, mData.toString());
        }
    }

    void SaveETag() {
        if (mNewETag != null) {
            IrisAssetsUtils.WriteFile(mSavedETagPath, mNewETag);
        }
    }

    /**
     * mSavedAssetName and mData are left as they are.
     */
    void SetDefault() {
        mClientID = "";
        mAssetName = "";
        mAssetUrl = "";
        mSavedETag = "";
        mNewETag = "";
        mSavedETagPath = "";
        mSavedFilePath = "";
    }
}
