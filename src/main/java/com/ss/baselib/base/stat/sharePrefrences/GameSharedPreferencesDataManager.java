/*
 * Keeps game values such as the coin count in its own private SharedPreferences file through a
 * lazily created singleton. Each typed put writes asynchronously with apply, and each get falls
 * back to the caller's default. A null key is ignored on write and returns the default on read.
 */
package com.ss.baselib.base.stat.sharePrefrences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.baselib.base.util.AppUtils;

/**
 * 存储一些游戏数据
 */
public class GameSharedPreferencesDataManager {
    private static GameSharedPreferencesDataManager sInstance;
    public static final String SHAREDPREFERENCES_FILE_NAME = "com.ss.baselib.v2.playerprefs";
    //money
    public static final String CURRENT_MONEY = "CurrentMoney";

    private SharedPreferences mPreference;
    /**
     * Field initializers run before the constructor body, so the application context must already
     * be available when getInstance is first called.
     */
    private Context mContext = AppUtils.getAppContext();

    private GameSharedPreferencesDataManager() {
        mPreference = mContext.getSharedPreferences(SHAREDPREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static GameSharedPreferencesDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new GameSharedPreferencesDataManager();
        }
        return sInstance;
    }

    public SharedPreferences getSharedPreferences() {
        return mPreference;
    }

    public void putLong(String key, long value) {
        if (key == null) {
            return;
        }
        mPreference.edit().putLong(key, value).apply();
    }

    /**
     * The int default widens to long, so a default outside the int range cannot be passed.
     */
    public long getLong(String key, int def) {
        if (key == null) return def;
        return mPreference.getLong(key, def);
    }

    public void putFloat(String key, float value) {
        if (key == null) {
            return;
        }
        mPreference.edit().putFloat(key, value).apply();
    }

    public float getFloat(String key, float def) {
        if (key == null) return def;
        return mPreference.getFloat(key, def);
    }

    public void putInt(String key, int value) {
        if (key == null) {
            return;
        }
        mPreference.edit().putInt(key, value).apply();

    }

    public int getInt(String key, int def) {
        if (key == null) return def;
        return mPreference.getInt(key, def);
    }

    /**
     * A null value is skipped rather than stored, so this cannot clear a key; the old value stays.
     */
    public void putString(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        mPreference.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        if (key == null) return def;
        return mPreference.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        if (key == null) {
            return;
        }
        mPreference.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        if (key == null) return def;
        return mPreference.getBoolean(key, def);
    }

    /**
     * @return 获取游戏中金币数
     */
    public float getCurrCount() {
        // Reads CURRENT_MONEY as a float, giving 0 when it was never written; getInstance returns
        // this same singleton.
        return getInstance().getFloat(GameSharedPreferencesDataManager.CURRENT_MONEY, 0);
    }

}
