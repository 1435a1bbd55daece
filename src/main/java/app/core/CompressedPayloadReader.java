/*
 * Decompresses a GZIP stream fully into memory, reverses a byte-pair scrambling in place, and
 * decodes the result as UTF-8. readDecompressed drives this and uses unscrambleBytes as its only
 * transform.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class CompressedPayloadReader {

    /**
     * 解压数据并还原
     */
    public static String readDecompressed(InputStream is) throws IOException {
        GZIPInputStream gzip = new GZIPInputStream(is);

        byte[] buffer = new byte[0];
        byte[] tmp = new byte[1024];
        int len;
        byte[] bufferTmp;
        byte[] tbuffer;

        // The loop stops when read returns -1. Each chunk allocates an array of the old length
        // plus len and copies both parts into it.
        while ((len = gzip.read(tmp)) >= 0) {
            tbuffer = buffer;
            bufferTmp = new byte[tbuffer.length + len];

            if (tbuffer.length > 0) {
                System.arraycopy(tbuffer, 0, bufferTmp, 0, tbuffer.length);
            }

            System.arraycopy(tmp, 0, bufferTmp, tbuffer.length, len);
            buffer = bufferTmp;
        }

        unscrambleBytes(buffer);
        return new String(buffer, 0, buffer.length, "utf-8");
    }

    /**
     * 还原数据
     */
    public static void unscrambleBytes(byte[] data) {
        // Only whole pairs are processed, so the last byte of an odd-length array is left
        // unchanged.
        int n2 = data.length / 2;
        for (int i = 0; i < n2; i++) {
            data[i * 2]      ^= 237;
            data[i * 2 + 1]  ^= 237;
            // The three XORs swap the pair after each byte has been XORed with 237. [a, b]
            // therefore becomes [b^237, a^237].
            data[i * 2]      ^= data[i * 2 + 1];
            data[i * 2 + 1]  ^= data[i * 2];
            data[i * 2]      ^= data[i * 2 + 1];
        }
    }
}
