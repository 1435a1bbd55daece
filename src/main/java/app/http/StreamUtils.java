/*
 * Reads an InputStream into a String, closes the stream in every case and returns null when
 * reading fails.
 */
package app.http;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 流工具类。
 */
public class StreamUtils {

  /**
   * Reads line by line with the platform default charset and drops the line breaks, so "a\nb"
   * becomes "ab"; returns null on IOException.
   */
  public static String readAll(InputStream inputStream) {
    try {
      InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
      BufferedReader reader = new BufferedReader(inputStreamReader);
      String readString;
      StringBuilder callbackString = new StringBuilder();
      while ((readString = reader.readLine()) != null) {
        callbackString.append(readString);
      }
      return callbackString.toString();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(inputStream);
    }
    return null;
  }

  /**
   * The whole stream as text in the charset (UTF-8 when null). Returns null on IOException. The
   * stream is always closed.
   */
  public static String readString(InputStream inputStream, String charsetName) {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // Copies in 4096-byte chunks until read returns -1, then decodes all bytes at once, so
      // multi-byte characters split across chunks stay intact.
      byte[] buffer = new byte[4096];
      int count;
      while ((count = inputStream.read(buffer)) != -1) {
        out.write(buffer, 0, count);
      }
      return out.toString(charsetName == null ? "UTF-8" : charsetName);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(inputStream);
    }
    return null;
  }

  /**
   * Accepts null and ignores any IOException from close.
   */
  public static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException e) {
      //ignore
    }
  }

}
