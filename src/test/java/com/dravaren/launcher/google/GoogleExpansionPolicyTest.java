/*
 * Checks GoogleExpansionPolicy when the manifest meta-data carries an unreadable store key. The
 * policy must still construct, its licence check must report NOT_LICENSED exactly once, it must
 * grant no expansion files, and following the last licensing URL must open the app's store page.
 * The meta-data is written into the package info before the policy is constructed.
 */
package com.dravaren.launcher.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.dravaren.security.Security;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleExpansionPolicyTest
{
    @Test
    public void licenceIsRefusedAndAnUnusableStoreKeyKeepsTheBuiltInOne()
    {
        Application context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        // The meta-data key is the package name plus ".STORE_CONFIG", and its value is JSON whose
        // RSA_KEY cannot be read as a key.
        metaData.putString(context.getPackageName() + ".STORE_CONFIG", "{\"RSA_KEY\":\"not a key\"}");
        // Changes the package info that the shadow PackageManager returns to the code under test.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;

        // The unusable key is refused, so the policy is built with the built-in one.
        assertThrows(IllegalArgumentException.class, () -> Security.generatePublicKey("not a key"));
        GoogleExpansionPolicy policy = new GoogleExpansionPolicy(context, false);
        List<Integer> refusals = new ArrayList<>();
        // Every reason passed to the callback is collected, so a second refusal would fail the
        // equality check below.
        policy.checkAccess(reason -> refusals.add(reason));
        assertEquals(List.of(LicenseCheckerCallback.NOT_LICENSED), refusals);
        assertEquals(0, policy.getExpansionURLCount());

        policy.followLastLicensingUrl(context);
        // getNextStartedActivity removes and returns the oldest intent that was started.
        Intent storePage = shadowOf(context).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(), storePage.getDataString());
    }
}
