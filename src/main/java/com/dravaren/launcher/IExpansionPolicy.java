/*
 * Declares what the launcher needs from a licensing backend: running the licence check, listing
 * the expansion files that the licence grants, and sending the user to the licensing page.
 */
package com.dravaren.launcher;

import android.content.Context;

import com.android.vending.licensing.LicenseCheckerCallback;

/**
 * The launcher's licence check and the APK expansion files that the licence grants.
 */
public interface IExpansionPolicy
{
    void checkAccess(LicenseCheckerCallback callback);

    int getExpansionURLCount();

    /**
     * The per-index getters take an index from 0 to getExpansionURLCount() - 1.
     */
    String getExpansionURL(int index);

    String getExpansionFileName(int index);

    long getExpansionFileSize(int index);

    IExpansionPolicyCredentials getCredentials();

    void followLastLicensingUrl(Context context);
}
