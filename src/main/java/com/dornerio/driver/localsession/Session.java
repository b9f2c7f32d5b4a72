/*
 * Wraps one private SharedPreferences file with typed getters and putters. The constructor stores
 * its Context in a static field that every method reads through getPreferences, so even the static
 * methods work only after some Session has been built. Getters swallow any exception and return
 * the default. Putters use commit, which writes synchronously and returns whether it succeeded,
 * while clear uses apply.
 */
package com.dornerio.driver.localsession;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session helper class
 */
public class Session
{
    /**
     * Shared by all instances, so each new Session replaces it for every caller.
     */
    static Context context;

    public Session(Context context)
    {
        Session.context = context;
    }

    public void clear()
    {
        // apply clears the in-memory values at once and writes to disk in the background, without
        // reporting success.
        getPreferences().edit().clear().apply();
    }

    public static SharedPreferences getPreferences()
    {
        // Every call looks up the same file by name rather than caching the SharedPreferences
        // object.
        return context.getSharedPreferences("FIVESTARDELIVERY_PARTNER_PREF", Context.MODE_PRIVATE);
    }

    //------------------------String---------------------
    public static String getString(String key)
    {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue)
    {
        // The try also covers a null context and the ClassCastException that SharedPreferences
        // throws when the key holds another type. For example, getString on a key stored as an int
        // returns defaultValue.
        try
        {
            return getPreferences().getString(key, defaultValue);
        } catch (Exception e)
        {
        }
        return defaultValue;
    }

    public boolean putString(String key, String value)
    {
        // This is not wrapped in try, so unlike the getters, a missing context throws here.
        return getPreferences().edit().putString(key, value).commit();
    }

    //------------------------Integer---------------------
    public static int getInt(String key)
    {
        // The one-argument getters default to 0 for int, long and float, and to false for boolean.
        return getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue)
    {
        try
        {
            return getPreferences().getInt(key, defaultValue);
        } catch (Exception e)
        {
        }
        return defaultValue;
    }

    public static boolean putInt(String key, int value)
    {
        return getPreferences().edit().putInt(key, value).commit();
    }

    //------------------------Long---------------------
    public long getLong(String key)
    {
        return getLong(key, 0);
    }

    public long getLong(String key, long defaultValue)
    {
        try
        {
            return getPreferences().getLong(key, defaultValue);
        } catch (Exception e)
        {
        }
        return defaultValue;
    }

    public boolean putLong(String key, long value)
    {
        return getPreferences().edit().putLong(key, value).commit();
    }

    //------------------------Float---------------------
    public float getFloat(String key)
    {
        return getFloat(key, 0);
    }

    public float getFloat(String key, float defaultValue)
    {
        try
        {
            return getPreferences().getFloat(key, defaultValue);
        } catch (Exception e)
        {
        }
        return defaultValue;
    }

    public boolean putFloat(String key, float value)
    {
        return getPreferences().edit().putFloat(key, value).commit();
    }

    //------------------------Boolean---------------------
    public boolean getBoolean(String key)
    {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        try
        {
            return getPreferences().getBoolean(key, defaultValue);
        } catch (Exception e)
        {
        }
        return defaultValue;
    }

    public boolean putBoolean(String key, boolean value)
    {
        return getPreferences().edit().putBoolean(key, value).commit();
    }
}
