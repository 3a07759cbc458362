// Stand-in for the Play licensing client and its licence server, which can't be had here: it always refuses.
package com.android.vending.licensing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Checks the app's licence. This stand-in's server grants none: every check stores a response
 * without expansion files in the policy and is refused.
 */
public class LicenseChecker
{
    private final APKExpansionPolicy m_Policy;

    public LicenseChecker(Context context, APKExpansionPolicy policy, String base64PublicKey)
    {
        m_Policy = policy;
    }

    /**
     * The public key is ignored and no server is asked, whereas the library's checker contacts
     * Play and can call allow.
     */
    public void checkAccess(LicenseCheckerCallback callback)
    {
        m_Policy.processServerResponse(new String[0], new String[0], new long[0]);
        callback.dontAllow(LicenseCheckerCallback.NOT_LICENSED);
    }

    /**
     * Opens the app's store page, where a user can get a licence.
     */
    public void followLastLicensingUrl(Context context)
    {
        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
