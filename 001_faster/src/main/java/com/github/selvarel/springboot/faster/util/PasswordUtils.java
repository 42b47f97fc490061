/*
 * Encrypts text with an RSA public key and decrypts it with the matching private key, taking keys
 * and cipher text as Base64 strings. Each call parses its key again; nothing is kept between
 * calls. Checked security exceptions come out as IllegalArgumentException with the cause attached.
 */
package com.github.selvarel.springboot.faster.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 v1.5 padding) with Base64 keys and Base64 cipher text: a public key in X.509 form
 * encrypts, the private key of the pair in PKCS#8 form decrypts.
 */
public class PasswordUtils {

    public static String encodeRSAPublic(String text, String publicKey) {
        try {
            // A key that is not valid Base64 makes the decoder throw IllegalArgumentException
            // itself, before the key factory runs.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // One doFinal encrypts the whole UTF-8 text, so it must fit in one RSA block: with a
            // 2048-bit key and this padding, at most 256 - 11 = 245 bytes.
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("RSA encryption failed", e);
        }
    }

    public static String decodeRSAPrivate(String cipherText, String privateKey) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // A wrong key or damaged cipher text fails in doFinal and is rethrown below.
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("RSA decryption failed", e);
        }
    }

    /**
     * Plain Base64 of the UTF-8 bytes, standard alphabet with padding; no key is involved.
     */
    public static String base64Encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
