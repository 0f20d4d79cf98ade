/*
 * Computes a file's MD5 digest by streaming the file through a DigestInputStream, then renders the
 * 16-byte result as 32 uppercase hexadecimal characters. Any failure yields null from computeMd5
 * and an empty string from md5Hex.
 */
package com.didi.dimina.container.bundle.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 封装使用MD5 摘要算法
 */
public final class FileMd5 {
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * f文件的md5摘要结果
     */
    public static String md5Hex(File f) {
        return toHex(computeMd5(f));
    }

    /**
     * 计算 f文件的md5摘要结果
     */
    public static byte[] computeMd5(File f) {
        // A null file, a file that cannot be opened and a read error all return null instead of
        // throwing.
        if (f == null) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            MessageDigest digester = MessageDigest.getInstance("MD5");
            DigestInputStream dis = new DigestInputStream(in, digester);
            byte[] buffer = new byte[256 * 1024];
            // The loop body is empty because the DigestInputStream updates the digest as bytes
            // pass through; reading stops at end of stream, where read returns -1.
            while (dis.read(buffer) > 0) {
                // 不断读取，不做任何事情
            }
            byte[] data = dis.getMessageDigest().digest();
            return data;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                in = null;
            }
        }
        return null;
    }

    /**
     * 将byte数组转换为十六进制字符串
     */
    private static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        int l = data.length;
        if (l <= 0) {
            return "";
        }
        // Each byte becomes two characters, so a 16-byte MD5 digest yields a 32-character string.
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            // The mask is applied after the byte is promoted to int, which drops the sign
            // extension: byte 0xAB (-85) gives 0xA0, shifted to 10 and mapped to 'A', then 0x0B
            // maps to 'B'.
            out[j++] = hexDigits[(0xF0 & data[i]) >> 4];
            out[j++] = hexDigits[0x0F & data[i]];
        }
        return new String(out);
    }

}
