// Stand-in for the Play licensing client, which no registry here serves: only the members that the project calls.
package com.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Obfuscates stored values with AES under a key derived from the salt, the application id and the
 * device id. Each value is sealed together with the name it is stored under, so a value copied to
 * another name, or from another device, does not read back.
 */
public class AESObfuscator
{
    private final SecretKeySpec m_Key;
    private final IvParameterSpec m_Iv;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId)
    {
        try
        {
            char[] password = (applicationId + deviceId).toCharArray();
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] key = factory.generateSecret(new PBEKeySpec(password, salt, 1024, 256)).getEncoded();
            m_Key = new SecretKeySpec(key, "AES");
            m_Iv = new IvParameterSpec(Arrays.copyOf(salt, 16));
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public String obfuscate(String original, String key)
    {
        try
        {
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE).doFinal((key + original).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sealed, Base64.NO_WRAP);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public String unobfuscate(String obfuscated, String key) throws GeneralSecurityException
    {
        String plain;
        try
        {
            plain = new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(obfuscated, Base64.DEFAULT)), StandardCharsets.UTF_8);
        }
        catch (IllegalArgumentException e)
        {
            throw new GeneralSecurityException(e);
        }
        if (!plain.startsWith(key))
            throw new GeneralSecurityException("value not stored under " + key);
        return plain.substring(key.length());
    }

    private Cipher cipher(int mode) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, m_Key, m_Iv);
        return cipher;
    }
}
