// Stand-in for the Play licensing client, which no registry here serves: only the members that the project calls.
package com.android.vending.licensing;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.GeneralSecurityException;

/**
 * Keeps the expansion files of the last licence response in the app's SharedPreferences, each
 * value obfuscated under its key.
 */
public class APKExpansionPolicy
{
    private static final String PREFS_FILE = "com.android.vending.licensing.APKExpansionPolicy";
    private static final String COUNT = "count";

    private final SharedPreferences m_Prefs;
    private final AESObfuscator m_Obfuscator;

    public APKExpansionPolicy(Context context, AESObfuscator obfuscator)
    {
        m_Prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        m_Obfuscator = obfuscator;
    }

    /**
     * Takes the expansion files directly and stores nothing else, unlike the library's
     * processServerResponse, which takes a response code and response data and also keeps validity
     * and retry limits.
     */
    void processServerResponse(String[] urls, String[] fileNames, long[] fileSizes)
    {
        SharedPreferences.Editor editor = m_Prefs.edit().clear();
        editor.putString(COUNT, m_Obfuscator.obfuscate(String.valueOf(urls.length), COUNT));
        for (int i = 0; i < urls.length; i++)
        {
            editor.putString("url" + i, m_Obfuscator.obfuscate(urls[i], "url" + i));
            editor.putString("name" + i, m_Obfuscator.obfuscate(fileNames[i], "name" + i));
            editor.putString("size" + i, m_Obfuscator.obfuscate(String.valueOf(fileSizes[i]), "size" + i));
        }
        editor.commit();
    }

    public void resetPolicy()
    {
        m_Prefs.edit().clear().commit();
    }

    public int getExpansionURLCount()
    {
        return Integer.parseInt(read(COUNT, "0"));
    }

    public String getExpansionURL(int index)
    {
        return read("url" + index, null);
    }

    public String getExpansionFileName(int index)
    {
        return read("name" + index, null);
    }

    public long getExpansionFileSize(int index)
    {
        return Long.parseLong(read("size" + index, "-1"));
    }

    /**
     * A value that is missing, or that doesn't read back under its key, gives the fallback.
     */
    private String read(String key, String fallback)
    {
        String stored = m_Prefs.getString(key, null);
        if (stored == null)
            return fallback;
        try
        {
            return m_Obfuscator.unobfuscate(stored, key);
        }
        catch (GeneralSecurityException e)
        {
            return fallback;
        }
    }
}
