/*
 * Supplies the fixed salt and the Base64 public key text used by license verification.
 */
package com.dravaren.security.am;

/**
 * Provides the salt and the encoded public key used for license verification.
 */
public class Identity
{
    public static byte[] getSalt()
    {
        // Each call returns a new 20-byte array with the same content.
        byte salt[] =
            new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F,
                0x10, 0x11, 0x12, 0x13, 0x14, };
        return salt;
    }

    public static String getEncodedPublicKey()
    {
        String part0 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4fZUL5AVLGfY7VLn3J3LeRuUlREihM3lV6cWdg+uxrWziHmyb0kR68N9gvetuLKrxjX0kccs6RX7SVLwlOoJS5jBkB99uu3rVbkzap2VFefbncQx7KR5rUsSFK6wH151r0oizS+xzBHM2PupOzJbvxEzKYuidwLEnfNyQfW13UuI9dRiJxaqC63e9phf+AYGCY44ZNbZjDNKEmH4VUxulQ13HKujWCzpqnBm9qCuTqvVEirSWTOGUPwPAiU6mj4njjt8taoh9UKujzsjpZ9igS299ol8IFdWalY4ToKdhbOjhUX3CBfFWPbVCJduEf1EGGJ8a17cn7SV3oVSskZl";
        // The key text is part0 followed by eight characters copied from fixed positions in part0.
        // Every index, up to 245, must stay within part0's length.
        String part1 =
            new String(new char[] { part0.charAt(66), part0.charAt(21), part0.charAt(1), part0.charAt(245), part0.charAt(6), part0.charAt(21), part0.charAt(20), part0.charAt(3) });
        String RSA_KEY = part0 + part1;
        return RSA_KEY;
    }
}
