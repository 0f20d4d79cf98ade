/*
 * Converts between text and AES/CBC/PKCS5Padding ciphertext carried as Base64, using a Base64
 * encoder and decoder written here. aesEncrypt encrypts the UTF-8 bytes and passes the result to
 * base64Encode. aesDecrypt runs base64Decode, which streams decoded bytes through
 * decodeBase64ToStream and decodeBase64Char, and then decrypts. Both AES methods log any exception
 * and return null instead of throwing. The encoder's output is meant to be read back by the
 * decoder here, because the encoder inserts spaces that the decoder skips.
 */
package com.mobile.auth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /**
     * Standard Base64 alphabet in index order, so a 6-bit value from 0 to 63 selects its character
     * directly.
     */
    private static final char[] BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Reverses the alphabet by character ranges: A-Z gives 0-25, a-z gives 26-51, digits give
     * 52-61, '+' gives 62 and '/' gives 63. Padding '=' maps to 0 so a padded quad can be summed
     * like any other, and any other character throws.
     */
    private static int decodeBase64Char(char c) {
        if (c >= 65 && c <= 90) {
            return c - 65;
        } else if (c >= 97 && c <= 122) {
            return c - 97 + 26;
        } else if (c >= 48 && c <= 57) {
            return c - 48 + 26 + 26;
        } else if (c == 43) {
            return 62;
        } else if (c == 47) {
            return 63;
        } else if (c == 61) {
            return 0;
        } else {
            throw new RuntimeException("unexpected code: " + c);
        }
    }

    /**
     * The key string's bytes in the platform default charset become the AES key, so the key must
     * encode to 16, 24 or 32 bytes or init throws and null is returned. Mode 1 is
     * Cipher.ENCRYPT_MODE. The IV is always the bytes of sixteen '0' characters, which aesDecrypt
     * must match, so equal plaintext and key always give equal output.
     */
    public static String aesEncrypt(String plainText, String secretKey) {
        try {
            SecretKeySpec spec = new SecretKeySpec(secretKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(1, spec, new IvParameterSpec("0000000000000000".getBytes()));
            byte[] encryptedData = cipher.doFinal(plainText.getBytes("UTF-8"));
            return base64Encode(encryptedData);
        } catch (Exception ex) {
            AuthLogger.error(ExceptionFormatter.format(ex));
            return null;
        }
    }

    /**
     * Packs each three bytes into a 24-bit int and emits four 6-bit indexes, high bits first.
     * After every fifteenth group (60 characters) a space is appended; an input of exactly 45
     * bytes therefore ends with that space.
     */
    public static String base64Encode(byte[] data) {
        int length = data.length;
        StringBuffer buffer = new StringBuffer(data.length * 3 / 2);
        // The loop needs three readable bytes at index, so it runs only while index is at most
        // length - 3.
        int limit = length - 3;
        int groupCount = 0;
        int index = 0;

        while (index <= limit) {
            int triple = (data[index] & 255) << 16 | (data[index + 1] & 255) << 8 | data[index + 2] & 255;
            buffer.append(BASE64_ALPHABET[triple >> 18 & 63]);
            buffer.append(BASE64_ALPHABET[triple >> 12 & 63]);
            buffer.append(BASE64_ALPHABET[triple >> 6 & 63]);
            buffer.append(BASE64_ALPHABET[triple & 63]);
            index += 3;
            int nextCount = groupCount + 1;
            // a space separates every 15 encoded groups
            if (groupCount >= 14) {
                buffer.append(" ");
                groupCount = 0;
            } else {
                groupCount = nextCount;
            }
        }

        limit = length;
        // One or two bytes may remain. For the single byte 0x4D, bits is 0x4D0000, which gives
        // indexes 19 and 16, so the output is "TQ==". Two leftover bytes give three characters and
        // one '='.
        if (index == limit - 2) {
            int bits = (data[index] & 255) << 16 | (data[index + 1] & 255) << 8;
            buffer.append(BASE64_ALPHABET[bits >> 18 & 63]);
            buffer.append(BASE64_ALPHABET[bits >> 12 & 63]);
            buffer.append(BASE64_ALPHABET[bits >> 6 & 63]);
            buffer.append("=");
        } else if (index == limit - 1) {
            int bits = (data[index] & 255) << 16;
            buffer.append(BASE64_ALPHABET[bits >> 18 & 63]);
            buffer.append(BASE64_ALPHABET[bits >> 12 & 63]);
            buffer.append("==");
        }

        return buffer.toString();
    }

    /**
     * Skips every character at or below the space character, including the separators base64Encode
     * adds, and then reads the next four characters as a quad. A trailing quad with fewer than
     * four characters makes charAt throw.
     */
    private static void decodeBase64ToStream(String base64Data, OutputStream outputStream) throws IOException {
        int length = base64Data.length();
        int index = 0;

        while (true) {
            if (index < length && base64Data.charAt(index) <= 32) {
                index++;
                continue;
            }
            if (index == length) {
                return;
            }
            int bits = (decodeBase64Char(base64Data.charAt(index)) << 18) + (decodeBase64Char(base64Data.charAt(index + 1)) << 12);
            int thirdIndex = index + 2;
            bits += decodeBase64Char(base64Data.charAt(thirdIndex)) << 6;
            int fourthIndex = index + 3;
            bits += decodeBase64Char(base64Data.charAt(fourthIndex));
            outputStream.write(bits >> 16 & 255);
            // An '=' in third place means the quad carried one byte; an '=' in fourth place means
            // it carried two.
            if (base64Data.charAt(thirdIndex) == '=') {
                return;
            }

            outputStream.write(bits >> 8 & 255);
            if (base64Data.charAt(fourthIndex) == '=') {
                break;
            }

            outputStream.write(bits & 255);
            index += 4;
        }

    }

    /**
     * Any failure, such as a bad character or a short quad, is rethrown as a RuntimeException with
     * no message and no cause.
     */
    public static byte[] base64Decode(String base64Data) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            decodeBase64ToStream(base64Data, outputStream);
        } catch (Throwable throwable) {
            throw new RuntimeException();
        }

        byte[] decodedData = outputStream.toByteArray();

        try {
            outputStream.close();
        } catch (Exception ex) {
            AuthLogger.error(ExceptionFormatter.format(ex));
        }

        return decodedData;
    }

    /**
     * Mode 2 is Cipher.DECRYPT_MODE, and the key and IV are built exactly as in aesEncrypt. A
     * Base64 failure, a wrong key or bad padding all land in the catch, so the caller sees only
     * null.
     */
    public static String aesDecrypt(String encryptedText, String secretKey) {
        try {
            byte[] encryptedData = base64Decode(encryptedText);
            SecretKeySpec spec = new SecretKeySpec(secretKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(2, spec, new IvParameterSpec("0000000000000000".getBytes()));
            byte[] decryptedData = cipher.doFinal(encryptedData);
            return new String(decryptedData, "UTF-8");
        } catch (Exception ex) {
            AuthLogger.error(ExceptionFormatter.format(ex));
            return null;
        }
    }

    /**
     * The vendor credentials from the vendor query stay encrypted: they are not decoded in this
     * build, so none come back.
     */
    public static String decrypt(String encryptedText, String terminalInfo) {
        return null;
    }
}
