/*
 * Computes an MD5 digest over everything an InputStream yields and renders it as lowercase hex.
 * digest reads the stream to its end in 1024-byte chunks and never closes it, so the caller owns
 * the stream. digestHex then maps each digest byte to two characters from the fixed hexDigits
 * table.
 */
package com.didi.tools.ultron.loader.checksum

import java.io.InputStream
import java.security.MessageDigest

/**
 * Calculates hash of file data in Input Stream.<br>
 * Useful for verifying integrity of loaded resource.
 */
internal object Md5Hasher {
    /**
     * Holds '0' to '9' and then 'a' to 'f', so index n gives the lowercase hex digit for n.
     */
    private val hexDigits = CharArray(16) {
        if (it < 10) ('0'.toInt() + it).toChar()
        else ('a'.toInt() + it - 10).toChar()
    }

    /**
     * Calculates a hash of the data read from stream.
     * @param inputStream source InputStream which data will be used to create hash
     * @return ByteArray with binary MD5 hash of data read from stream
     * @throws java.security.NoSuchAlgorithmException
     */
    fun digest(inputStream: InputStream): ByteArray {
        val buffer = ByteArray(1024)
        val messageDigest = MessageDigest.getInstance("MD5")

        var len = inputStream.read(buffer, 0, 1024)
        while (-1 != len) {
            messageDigest.update(buffer, 0, len)
            len = inputStream.read(buffer, 0, 1024)
        }

        return messageDigest.digest()
    }

    /**
     * Calculates a hash of the data read from stream and represent it as a hex String.
     * @param inputStream source InputStream which data will be used for create hash
     * @return String with HEX MD5 hash of data read from stream
     * @throws java.security.NoSuchAlgorithmException
     */
    fun digestHex(inputStream: InputStream): String {
        return String(encodeHex(digest(inputStream), hexDigits))
    }


    private fun encodeHex(bytes: ByteArray, digits: CharArray): CharArray {
        val dataSize: Int = bytes.size
        val result: CharArray = CharArray(dataSize shl 1)
        var j = 0
        var i = 0
        while (i < dataSize) {
            // This parses as (b and 0xf0) ushr 4, which takes the high nibble; masking first keeps
            // sign-extended negative bytes in 0..15. Byte 0xAB yields 10, written as 'a', and its
            // low nibble 11 follows as 'b', so a 16-byte MD5 becomes 32 characters.
            result[j++] = digits[bytes[i].toInt() and 0xf0 ushr 4]

            result[j++] = digits[bytes[i].toInt() and 0xf]
            i++
        }
        return result
    }

}
