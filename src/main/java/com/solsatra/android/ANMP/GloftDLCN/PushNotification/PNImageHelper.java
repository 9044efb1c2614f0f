/*
 * Stores push notification images on external storage and tracks how old they are. Each asset gets
 * a folder under pn_images holding image.jpg and optionally etag.txt, and a static map from save
 * time in milliseconds to asset name records when each one was added. loadMap must run before
 * addAsset because it creates the map, while saveMap and the cleanup methods return early if the
 * map is null. The map is persisted as Time_log.txt with one "timestamp,name" line per entry. The
 * cleanup methods use it to delete asset folders that are older than the lifetime or beyond the
 * count limit.
 */
package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PNImageHelper
{
    static final String IMAGE_FILE_FORMAT = ".jpg";
    static final String IMAGE_NAME_DEFAULT = "image";
    static final String ETAG_FILE_NAME = "etag.txt";

    //================================================================================
    // Life Time handle for a asset
    //================================================================================
    private static Map<Long/*timeStamp*/, String /*assetName*/> mTimeLog;

    /**
     * Lifetime in milliseconds: 1000*60*60*24*7 = 604,800,000, which still fits in an int.
     */
    private static Integer mAssetLifeTime = 1000 * 60 * 60 * 24 * 7; // default store 1 week.
    /**
     * Maximum number of tracked assets; checkAndRemoveIfReachLimitedResourceAmount trims the map
     * against it.
     */
    private static Integer mMaxResources = 15;

    /**
     * The context is unused; the folder comes only from SUtils.getSDFolder().
     */
    public static String GetExternalPnFolder(Context ctx)
    {
        return SUtils.getSDFolder() + "/pn_images";
    }

    /**
     * Reads <folder>/<assetName>/image.jpg and returns null if the file is missing, cannot be
     * read, or cannot be decoded by BitmapFactory.
     */
    public static Bitmap LoadBitmapImageFromStorage(Context context, String assetName)
    {
        String targetPath = GetExternalPnFolder(context);

        Bitmap bmp = null;
        try
        {
            File f = new File(targetPath + "/" + assetName + "/" + IMAGE_NAME_DEFAULT + IMAGE_FILE_FORMAT);
            if (f.exists())
            {

                FileInputStream in = new FileInputStream(f);
                bmp = BitmapFactory.decodeStream(in);
                in.close();
            }
        }
        catch (IOException e)
        {

        }
        return bmp;
    }


    // Returns the asset folder path on success, null otherwise
    public static String SaveBitmapImageToExternalStorage(Context context, Bitmap bmp, String assetName)
    {
        FileOutputStream fout = null;
        // mkdir creates only one level, so the root folder is made first and then the asset folder
        // inside it.
        String asset_path = GetExternalPnFolder(context);

        File directory = new File(asset_path);
        if (!directory.exists())
            directory.mkdir();

        asset_path = asset_path + "/" + assetName;

        directory = new File(asset_path);

        if (!directory.exists())
            directory.mkdir();

        directory = new File(asset_path + "/" + IMAGE_NAME_DEFAULT + IMAGE_FILE_FORMAT);
        try
        {
            fout = new FileOutputStream(directory);

            // Quality 100 is the highest JPEG setting. An existing image.jpg for the same asset is
            // overwritten.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);

        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            try
            {
                if (fout != null)
                    fout.close();
            }
            catch (IOException ignored)
            {
            }
        }
        return asset_path;
    }


    /**
     * Removing by name first keeps one entry per asset, so adding it again refreshes its
     * timestamp. Requires loadMap to have created the map.
     */
    public static void addAsset(Context context, String asset, Long currentTime)
    {
        removeAssetByName(asset);

        mTimeLog.put(currentTime, asset);
    }


    /**
     * An entry expires when its timestamp plus mAssetLifeTime is earlier than now. For example, an
     * asset saved eight days ago exceeds the 604,800,000 ms week and its folder is deleted.
     */
    public static void checkAndRemoveExpiredResouce(Context context)
    {
        if (mTimeLog == null)
            return;

        if (mTimeLog.isEmpty())
            return;

        long currentTime = System.currentTimeMillis();

        // Keys are collected here and removed after the loop, because removing from the map while
        // iterating its entry set would throw ConcurrentModificationException.
        List<Long> delList = new ArrayList<Long>();

        for (Map.Entry<Long, String> entry : mTimeLog.entrySet())
        {
            if (entry.getKey() + mAssetLifeTime < currentTime)
            {
                removeSavedImageFile(context, entry.getValue());

                delList.add(entry.getKey());
            }
        }

        for (Long tmp : delList)
        {
            mTimeLog.remove(tmp);
        }

    }

    public static void checkAndRemoveIfReachLimitedResourceAmount(Context context)
    {
        if (mTimeLog == null)
            return;

        if (mTimeLog.isEmpty())
            return;

        // Sorting first puts the oldest timestamps at the front of the key list, so the oldest
        // assets are the ones removed.
        sortMapByKey();

        List<Long> timeLogKeys = new ArrayList<Long>(mTimeLog.keySet());

        // Removes one more than the excess so that a new asset can be added without going over the
        // limit. With 15 entries and a limit of 15, count is 1. With fewer than 15 entries, count
        // is zero or negative and nothing is removed.
        int count = mTimeLog.size() - mMaxResources + 1;

        for (int index = 0; index < count; index++)
        {
            removeSavedImageFile(context, mTimeLog.get(timeLogKeys.get(index)));
            mTimeLog.remove(timeLogKeys.get(index));
        }

    }

    /**
     * File.delete removes only empty directories, so the files inside the asset folder are deleted
     * before the folder itself. The result of that final delete is returned.
     */
    public static boolean removeSavedImageFile(Context context, String fileName)
    {
        String targetPath = GetExternalPnFolder(context) + "/" + fileName;

        File file = new File(targetPath);
        if (file.exists())
        {
            File[] filesToDelete = file.listFiles();

            if (filesToDelete == null)
                return true;

            for (int i = 0; i < filesToDelete.length; i++)
            {
                filesToDelete[i].delete();
            }

        }

        return file.delete();
    }

    /**
     * Checks only for image.jpg, not for the etag file. Unlike the other helpers, this is an
     * instance method.
     */
    public boolean isAssetAlreadyExist(Context context, String fileName)
    {
        String targetPath = GetExternalPnFolder(context) + "/" + fileName + "/" + IMAGE_NAME_DEFAULT + IMAGE_FILE_FORMAT;

        File file = new File(targetPath);

        return file.exists();
    }

    /**
     * Returns the live map reference. After sortMapByKey replaces mTimeLog, a reference returned
     * earlier no longer sees changes.
     */
    public static Map<Long, String> getmTimeLog()
    {
        return mTimeLog;
    }

    //================================================================================================================
    //================================================ Save & Load Map__Start===========================================
    //================================================================================================================
    public static void loadMap(Context context)
    {
        String targetPath = GetExternalPnFolder(context);

        targetPath = targetPath + "/" + "Time_log.txt";
        // Always starts from a fresh map, so entries already in memory are discarded, and the map
        // is left empty when the file is missing.
        mTimeLog = new HashMap<>();

        try
        {
            File file = new File(targetPath);
            if (!file.exists())
            {
                return;
            }

            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;

            while ((line = reader.readLine()) != null)
            {
                // The limit of 2 keeps any commas inside the asset name. Lines without a comma are
                // skipped.
                String[] keyVal = line.split(",", 2);
                if (keyVal.length >= 2)
                {
                    Long key = Long.parseLong(keyVal[0]);
                    String value = keyVal[1];

                    mTimeLog.put(key, value);
                }
            }
            reader.close();
        }
        catch (IOException ignored)
        {

        }

        // Converts the loaded HashMap to a TreeMap so that iteration is oldest first.
        sortMapByKey();
    }


    public static void saveMap(Context context)
    {
        if (mTimeLog == null)
            return;

        String targetPath = GetExternalPnFolder(context);

        targetPath = targetPath + "/" + "Time_log.txt";

        try
        {
            File file = new File(targetPath);

            if (!file.exists())
            {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }

            // An empty map is saved by deleting the log file, so a later loadMap finds nothing and
            // starts empty.
            if (mTimeLog.isEmpty())
            {
                file.delete();
                return;
            }

            sortMapByKey();

            FileWriter fileWriter = new FileWriter(file);

            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            for (Long key : mTimeLog.keySet())
            {
                // Uses the same "timestamp,name" format that loadMap parses, written in ascending
                // timestamp order.
                bufferedWriter.write(key.toString() + "," + mTimeLog.get(key) + "\n");
            }

            bufferedWriter.close();

        }
        catch (Exception ignored)
        {

        }
    }

    public static void sortMapByKey()
    {
        // Copies into a new TreeMap instead of sorting in place, so the field then points at a
        // different object. Needs a non-null mTimeLog, since the TreeMap copy constructor throws
        // on null.
        mTimeLog = new TreeMap<>(mTimeLog);
    }

    public static void removeAssetByName(String assetName)
    {
        if (mTimeLog == null)
            return;

        if (mTimeLog.isEmpty())
            return;

        Iterator<Map.Entry<Long, String>> entries = mTimeLog.entrySet().iterator();

        while (entries.hasNext())
        {
            Map.Entry<Long, String> entry = entries.next();
            // Matching ignores case, and every entry with that name is removed through the
            // iterator.
            if (assetName.equalsIgnoreCase(entry.getValue()))
            {
                entries.remove();
            }
        }

    }

//================================================================================================================
//================================================ Save & Load Map__End===========================================
//================================================================================================================


//================================================================================================================
//================================================ ImageSyncTool__Start===========================================
//================================================================================================================


    public static void saveAssetEtag(Context ctx, String assetName, String etag)
    {
        String etagPath = GetExternalPnFolder(ctx) + "/" + assetName + "/" + ETAG_FILE_NAME;

        // The etag file sits beside image.jpg in the asset folder; this block only makes sure its
        // folder and file exist before writing.
        try
        {
            File etagFile = new File(etagPath);
            if (!etagFile.exists())
            {
                File dir = new File(etagFile.getParent());
                dir.mkdirs();
                etagFile.createNewFile();
            }
        }
        catch (Exception ignored)
        {

        }

        try
        {
            // Writing through a new FileOutputStream replaces any previous etag content.
            FileOutputStream fOut = new FileOutputStream(etagPath);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.write(etag);
            myOutWriter.flush();
            myOutWriter.close();
            fOut.close();
        }
        catch (Exception ignored)
        {

        }
    }

    public static String getEtagAssetFromFile(Context ctx, String assetName)
    {
        // Returned unchanged when the file is missing or reading fails.
        String etag = "0000000000";
        String etagPath = GetExternalPnFolder(ctx) + "/" + assetName + "/" + ETAG_FILE_NAME;
        try
        {
            File etagFile = new File(etagPath);
            if (!etagFile.exists())
            {
                return etag;
            }

            // The whole file is read into a buffer sized by its length and decoded with the
            // platform default charset.
            byte[] data = new byte[(int) etagFile.length()];

            FileInputStream fis = new FileInputStream(etagFile);

            fis.read(data);
            fis.close();

            etag = new String(data);
        }
        catch (Exception ignored)
        {

        }

        return etag;
    }

//================================================================================================================
//================================================ ImageSyncTool__End===========================================
//================================================================================================================

}
