package com.dravaren.launcher.google;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.APKExpansionPolicy;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.dravaren.launcher.IExpansionPolicy;
import com.dravaren.launcher.IExpansionPolicyCredentials;
import com.dravaren.security.Security;

import java.security.PublicKey;

import org.json.JSONObject;

public class GoogleExpansionPolicy implements IExpansionPolicy
{
    final LicenseChecker m_LicenseChecker;
    final APKExpansionPolicy m_AEP;

    public GoogleExpansionPolicy(Context context, boolean allowCache)
    {
        // Construct the APKExpansionPolicy
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        m_AEP = new APKExpansionPolicy(context, new AESObfuscator(Security.getSalt(), context.getPackageName(), deviceId));
        // With caching disallowed, the stored policy state is reset so earlier license results are
        // not reused.
        if (allowCache == false)
            m_AEP.resetPolicy();

        // Construct the LicenseChecker.
        // In order to do so we need the base64 public key.
        // The built-in key may be overridden by the RSA_KEY stored in the application's manifest meta-data.
        PublicKey NETWORK_PUBLIC_KEY = Security.getPublicKey();
        // Any failure in this block, such as missing package info, malformed JSON or bad key text,
        // is swallowed, and the built-in key stays in use.
        try
        {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null)
            {
                // The meta-data key is the package name plus .STORE_CONFIG, for example
                // com.example.app.STORE_CONFIG, and its value must be JSON text with an RSA_KEY
                // field.
                Object object = bundle.get(context.getPackageName() + ".STORE_CONFIG");
                if (object != null)
                {
                    JSONObject json = new JSONObject(object.toString());
                    // getString throws when RSA_KEY is absent, which lands in the catch below and
                    // keeps the built-in key.
                    String RSA_KEY = json.getString("RSA_KEY");
                    if (RSA_KEY != null)
                    {
                        NETWORK_PUBLIC_KEY = Security.generatePublicKey(RSA_KEY);
                    }
                }
            }
        }
        catch (Throwable t)
        {
        }

        // LicenseChecker takes the key as Base64 text of its X.509 encoding, so the chosen
        // PublicKey is re-encoded here.
        String base64PublicKey = Base64.encodeToString(NETWORK_PUBLIC_KEY.getEncoded(), Base64.DEFAULT);
        m_LicenseChecker = new LicenseChecker(context, m_AEP, base64PublicKey);
    }

    @Override
    public void checkAccess(LicenseCheckerCallback callback)
    {
        m_LicenseChecker.checkAccess(callback);
    }

    @Override
    public int getExpansionURLCount()
    {
        return m_AEP.getExpansionURLCount();
    }

    @Override
    public String getExpansionURL(int index)
    {
        return m_AEP.getExpansionURL(index);
    }

    @Override
    public String getExpansionFileName(int index)
    {
        return m_AEP.getExpansionFileName(index);
    }

    @Override
    public long getExpansionFileSize(int index)
    {
        return m_AEP.getExpansionFileSize(index);
    }

    @Override
    public IExpansionPolicyCredentials getCredentials()
    {
        // This policy supplies no credentials, so callers always receive null.
        return null;
    }

    @Override
    public void followLastLicensingUrl(Context context)
    {
        m_LicenseChecker.followLastLicensingUrl(context);
    }

}
