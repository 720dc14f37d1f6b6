package jp.co.valvilio.sdtd.user.auth;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * An utility class to deal with strings.
 */
class AuthUtils {

    /** Convert a set of scopes into a comma delimited string. */
    static String scopes2String(Set<String> scopes) {
        StringBuilder result = new StringBuilder();
        // Joins in the set's iteration order, which a HashSet does not fix.
        for (String s: scopes) {
            if (result.length() != 0) {
                result.append(",");
            }
            result.append(s);
        }
        return result.toString();
    }

    /** Convert a comma separated string into string sets. */
    static Set<String> string2Scopes(String scopes) {
        Set<String> scopeSet = new HashSet<String>();
        // Blank pieces are dropped and the rest trimmed, so " a,,b " gives {a, b}.
        for (String s: scopes.split(",")) {
            if (!TextUtils.isEmpty(s.trim())) {
                scopeSet.add(s.trim());
            }
        }
        return scopeSet;
    }

    private AuthUtils() {}
}
