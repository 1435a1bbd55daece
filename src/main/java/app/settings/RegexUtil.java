/*
 * Checks whether a whole string matches a pattern; a null or empty string or pattern gives false.
 */
package app.settings;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

    public static boolean matches(String str, String regex) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(regex)) {
            return false;
        }

        // The anchored group makes find() a full match: "a|b" becomes "^(?:a|b)$", which rejects
        // "ab".
        regex = "^(?:" + regex + ")$";

        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(str);
        return m.find();
    }
}
