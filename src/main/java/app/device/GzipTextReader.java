/*
 * Inflates a gzip stream fully into memory, decodes the bytes with swapPairs and returns the
 * result as UTF-8 text.
 */
package app.device;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class GzipTextReader {
    public static String readGzipText(InputStream raw) throws IOException {
        GZIPInputStream gz = new GZIPInputStream(raw);
        byte[] beforeResult = new byte[0];
        byte[] buffer = new byte[1024];

        int count;
        // Each chunk grows the result by copying into a new array; the loop ends when read returns
        // -1.
        while ((count = gz.read(buffer)) >= 0) {
            byte[] temp = new byte[beforeResult.length + count];
            if (beforeResult.length > 0) {
                System.arraycopy(beforeResult, 0, temp, 0, beforeResult.length);
            }
            System.arraycopy(buffer, 0, temp, beforeResult.length, count);
            beforeResult = temp;
        }
        // Decoding runs on the whole decompressed buffer, so pairs are counted from its first
        // byte.
        swapPairs(beforeResult);
        return new String(beforeResult, 0, beforeResult.length, "utf-8");
    }

    // Decodes in place: each byte is XORed with a key, then every pair of bytes is swapped
    public static void swapPairs(byte[] src) {
        int byteLength = 2;
        int xorKey = 0xed;
        // With an odd length the last byte is left as is; e.g. 5 bytes give 2 pairs, and byte 4 is
        // neither XORed nor moved.
        int pairCount = src.length / byteLength;
        for (int pairIndex = 0; pairIndex < pairCount; ++pairIndex) {
            int first = pairIndex * byteLength;
            int second = first + 1;
            src[first] = (byte) (src[first] ^ xorKey);
            src[second] = (byte) (src[second] ^ xorKey);
            // These three XORs exchange the two bytes without a temporary variable.
            src[first] = (byte) (src[first] ^ src[second]);
            src[second] = (byte) (src[second] ^ src[first]);
            src[first] = (byte) (src[first] ^ src[second]);
        }
    }
}
