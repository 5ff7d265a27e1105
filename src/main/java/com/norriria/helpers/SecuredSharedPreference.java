/*
 * Stores string and boolean preference values encrypted with AES in CBC mode under one 256-bit key
 * per install. Each value is saved as Base64 of a fresh random 16-byte IV followed by its
 * ciphertext. The constructor opens the named preference file and gets the key through
 * getInstallKey, which creates and saves it on first use and caches it for the process. Writes
 * encrypt before storing; reads decrypt and fall back to the caller's default for a missing or
 * unreadable value, and the boolean methods go through the string ones.
 */
package com.norriria.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose values are kept AES-encrypted in the plain SharedPreferences file of
 * the same name, so clearing that file by name clears these values too. The AES key is made once
 * per install and kept in its own file, which nothing clears.
 */
public class SecuredSharedPreference {
    private static final String KEY_FILE = "secured_pref_key";
    private static final String KEY_NAME = "aes";
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Shared by every instance, so the key file is read at most once per process.
     */
    private static SecretKeySpec installKey;

    private final SharedPreferences prefs;
    private final SecretKeySpec key;

    public SecuredSharedPreference(Context context, String name, int mode) {
        prefs = context.getSharedPreferences(name, mode);
        key = getInstallKey(context);
    }

    /**
     * Synchronized so two first callers cannot each make a key; otherwise the second would
     * overwrite the first and values encrypted under the first could no longer be read.
     */
    private static synchronized SecretKeySpec getInstallKey(Context context) {
        if (installKey == null) {
            SharedPreferences keyPrefs = context.getApplicationContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
            String stored = keyPrefs.getString(KEY_NAME, null);
            byte[] raw;
            if (stored == null) {
                // 32 random bytes make this an AES-256 key.
                raw = new byte[32];
                RANDOM.nextBytes(raw);
                // commit writes synchronously, so the key is saved before any value encrypted with
                // it is stored.
                keyPrefs.edit().putString(KEY_NAME, Base64.encodeToString(raw, Base64.NO_WRAP)).commit();
            } else {
                raw = Base64.decode(stored, Base64.NO_WRAP);
            }
            installKey = new SecretKeySpec(raw, "AES");
        }
        return installKey;
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[16];
            // A new IV on each call means the same value is stored differently each time it is
            // put.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Stored layout is the IV then the ciphertext. For example, a 5-byte value pads to 16
            // cipher bytes, giving 32 bytes and 44 Base64 characters.
            byte[] out = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Throwing here means putSecuredString writes nothing when encryption fails.
            throw new IllegalStateException("Encryption failed", e);
        }
    }

    private String decrypt(String stored) {
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are the IV and the rest, in.length - 16, is the ciphertext,
            // matching encrypt's layout.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, a value shorter than 16 bytes, a different key or bad padding all end
            // here; the null makes getSecuredString return its default.
            Log.e("SecuredSharedPreference", "Unreadable value: " + e.getMessage());
            return null;
        }
    }

    /** A null value removes the key. */
    public void putSecuredString(String name, String value) {
        if (value == null) {
            prefs.edit().remove(name).apply();
        } else {
            prefs.edit().putString(name, encrypt(value)).apply();
        }
    }

    public String getSecuredString(String name, String defValue) {
        // The null default separates an absent key from a stored value, so defValue is returned
        // untouched.
        String stored = prefs.getString(name, null);
        if (stored == null) {
            return defValue;
        }
        String value = decrypt(stored);
        return value != null ? value : defValue;
    }

    public void putSecuredBoolean(String name, boolean value) {
        putSecuredString(name, String.valueOf(value));
    }

    public boolean getSecuredBoolean(String name, boolean defValue) {
        String value = getSecuredString(name, null);
        // Only "true", in any case, gives true; any other readable text gives false.
        return value != null ? Boolean.parseBoolean(value) : defValue;
    }

    public void clear() {
        // Clears only this named file; the key file is separate, so the key survives.
        prefs.edit().clear().apply();
    }
}
