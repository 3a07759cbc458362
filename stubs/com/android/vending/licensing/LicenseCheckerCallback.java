// Stand-in for the Play licensing client, which no registry here serves: only what the stand-in calls.
package com.android.vending.licensing;

/**
 * Told the answer of a licence check.
 */
public interface LicenseCheckerCallback
{
    /** The reason given with a refusal: the app is not licensed. */
    int NOT_LICENSED = 1;

    /**
     * The library's interface also has allow and applicationError.
     */
    void dontAllow(int reason);
}
