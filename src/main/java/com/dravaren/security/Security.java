/*
 * Static helpers that hold no state and read their inputs afresh on every call. The salt and the
 * encoded public key come from Identity, and the key is parsed into an RSA PublicKey. The device
 * id is derived from ANDROID_ID and a bundle id. The root bundle serialises the default trust
 * manager's accepted issuers as PEM text.
 */
package com.dravaren.security;

import android.app.Activity;
import android.provider.Settings;
import android.util.Base64;

import com.dravaren.security.am.Identity;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The licence check's salt and public key, the device id and the trusted root certificates.
 */
public class Security
{
    public static byte[] getSalt()
    {
        return Identity.getSalt();
    }

    public static PublicKey getPublicKey()
    {
        // Throws IllegalArgumentException through generatePublicKey if Identity's text is not a
        // readable key.
        return generatePublicKey(Identity.getEncodedPublicKey());
    }

    /**
     * Reads a Base64 X.509 RSA key; throws IllegalArgumentException on one it cannot read.
     */
    public static PublicKey generatePublicKey(String encodedPublicKey)
    {
        try
        {
            // Bad Base64 makes decode throw IllegalArgumentException directly. That exception is
            // not a GeneralSecurityException, so it passes the catch unchanged, and either way the
            // caller sees the same exception type.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        }
        catch (GeneralSecurityException e)
        {
            // Wraps the checked key-spec and algorithm errors, so callers handle a single
            // unchecked type.
            throw new IllegalArgumentException(e);
        }
    }

    public static String getUniqueDeviceId(Activity activity)
    {
        // The app's own package name serves as the bundle id.
        return getUniqueDeviceId(activity, activity.getPackageName());
    }

    /**
     * A name-based UUID of the device's ANDROID_ID and the bundle id: the same pair always gives the same id.
     */
    public static String getUniqueDeviceId(Activity activity, String bundleId)
    {
        // If ANDROID_ID is null, the concatenation below uses the text "null", and the id is still
        // the same on every call.
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // nameUUIDFromBytes gives a type-3 (MD5-based) UUID. Equal input such as
        // "a1b2c3:com.example.game" always yields the same 36-character id, and a change to either
        // part changes it.
        return UUID.nameUUIDFromBytes((androidId + ":" + bundleId).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * The certificates that the default trust manager accepts as roots, as one PEM text; empty when they can't be read.
     */
    public static String getRootCertificatesBundle()
    {
        StringBuilder bundle = new StringBuilder();
        try
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted store.
            factory.init((KeyStore)null);
            for (TrustManager manager : factory.getTrustManagers())
            {
                // Only X509 trust managers expose getAcceptedIssuers.
                if (manager instanceof X509TrustManager)
                {
                    for (X509Certificate certificate : ((X509TrustManager)manager).getAcceptedIssuers())
                    {
                        bundle.append("-----BEGIN CERTIFICATE-----\n");
                        // Base64.DEFAULT wraps lines and ends with a newline, so the END marker
                        // starts on its own line. This is what makes the blocks valid PEM.
                        bundle.append(Base64.encodeToString(certificate.getEncoded(), Base64.DEFAULT));
                        bundle.append("-----END CERTIFICATE-----\n");
                    }
                }
            }
        }
        catch (GeneralSecurityException e)
        {
            // getEncoded can throw here as well. A failure part-way returns the certificates
            // appended before it, or an empty string if none were.
            e.printStackTrace();
        }
        return bundle.toString();
    }
}
