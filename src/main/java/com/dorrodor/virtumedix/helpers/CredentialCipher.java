/*
 * Turns a credential string into Base64 text holding a fresh 12-byte IV followed by the AES/GCM
 * ciphertext and tag, and turns that text back into the string. Both encrypt and decrypt fetch the
 * key through getKey on every call. On API 23 and later with an AndroidKeyStore provider, the key
 * under KEY_ALIAS is created on first use and read afterwards. Otherwise getPreferencesKey creates
 * a 256-bit key once and reads it back from private preferences. Empty input gives empty output
 * both ways, and crypto or runtime failures reach callers as CipherException.
 */
package com.dorrodor.virtumedix.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the credentials kept in shared preferences for fingerprint login, with an
 * AES key held in the Android keystore. Where the keystore cannot hold an AES key (before API 23,
 * or a host without the AndroidKeyStore provider) the key is made once and kept in the app's
 * private preferences instead. Each value is stored as Base64 of the 12-byte IV followed by the
 * AES/GCM ciphertext.
 */
public class CredentialCipher {

    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "com.dorrodor.virtumedix.credentials";
    private static final String KEY_PREFERENCES = "com.dorrodor.virtumedix.credentials";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * decrypt splits the stored bytes at this same length, so changing it leaves values stored
     * earlier undecryptable.
     */
    private static final int IV_LENGTH = 12;
    /**
     * A 128-bit tag adds 16 bytes to each ciphertext. For a 5-byte credential the stored array is
     * 12 + 5 + 16 = 33 bytes, which Base64 writes as 44 characters.
     */
    private static final int TAG_LENGTH_BITS = 128;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Context context;

    /**
     * Thrown when a value cannot be encrypted or decrypted.
     */
    public static class CipherException extends Exception {
        public CipherException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public CredentialCipher(Context context) {
        this.context = context;
    }

    /**
     * Returns the stored form of plainText. An empty or null value is stored as "".
     */
    public String encrypt(String plainText) throws CipherException {
        if (plainText == null || plainText.isEmpty()) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV is drawn for every value, so encrypting the same text twice gives two
            // different stored strings.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF_8));
            // Lays out the IV first, then the ciphertext with its tag. decrypt reads the first
            // IV_LENGTH bytes back as the IV in this same order.
            byte[] stored = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, stored, 0, iv.length);
            System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new CipherException("Could not encrypt the credential", e);
        }
    }

    /**
     * Returns the plain text of a value made by encrypt. "" (nothing stored) gives "".
     */
    public String decrypt(String storedText) throws CipherException {
        if (storedText == null || storedText.isEmpty()) {
            return "";
        }
        try {
            // Malformed Base64 throws IllegalArgumentException, which the RuntimeException catch
            // below turns into CipherException.
            byte[] stored = Base64.decode(storedText, Base64.NO_WRAP);
            // A value of 12 bytes or fewer holds no ciphertext at all. This CipherException is
            // neither a GeneralSecurityException nor a RuntimeException, so it passes the catch
            // below unwrapped.
            if (stored.length <= IV_LENGTH) {
                throw new CipherException("The stored credential is too short", null);
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_LENGTH_BITS, stored, 0, IV_LENGTH));
            // doFinal checks the GCM tag. A different key or altered bytes throw
            // AEADBadTagException, a GeneralSecurityException, which is rewrapped as
            // CipherException.
            byte[] plain = cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH);
            return new String(plain, UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new CipherException("Could not decrypt the credential", e);
        }
    }

    private SecretKey getKey() throws GeneralSecurityException {
        // Keystore AES keys built through KeyGenParameterSpec need API 23. Below that, or when the
        // provider is missing, control falls through to getPreferencesKey.
        if (Build.VERSION.SDK_INT >= 23) {
            KeyStore keyStore = null;
            try {
                keyStore = KeyStore.getInstance(KEYSTORE);
            } catch (KeyStoreException e) {
                // No AndroidKeyStore provider on this host.
            }
            if (keyStore != null) {
                try {
                    // load(null) initialises the AndroidKeyStore. Its IOException is rewrapped as
                    // KeyStoreException so that this method only declares
                    // GeneralSecurityException.
                    keyStore.load(null);
                } catch (IOException e) {
                    throw new KeyStoreException(e);
                }
                // The first call creates the key inside the keystore. Later calls find the alias
                // and read the same key back, so every stored value shares one key.
                if (!keyStore.containsAlias(KEY_ALIAS)) {
                    KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE);
                    keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            // The IV is made here and stored with each value.
                            .setRandomizedEncryptionRequired(false)
                            .build());
                    return keyGenerator.generateKey();
                }
                // AndroidKeyStore entries take no password, hence the null.
                return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
            }
        }
        return getPreferencesKey();
    }

    private SecretKey getPreferencesKey() throws GeneralSecurityException {
        // The preferences file name and the entry key inside it are both the KEY_ALIAS string.
        SharedPreferences preferences = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        String encodedKey = preferences.getString(KEY_ALIAS, "");
        // An empty string means no key is stored yet. The first call generates and stores a
        // 256-bit key, and every later call rebuilds that key from its Base64 form.
        if (encodedKey.isEmpty()) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256);
            SecretKey key = keyGenerator.generateKey();
            // commit writes synchronously, so the key is saved before any value encrypted with it
            // is returned.
            preferences.edit().putString(KEY_ALIAS, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
            return key;
        }
        return new SecretKeySpec(Base64.decode(encodedKey, Base64.NO_WRAP), "AES");
    }
}
