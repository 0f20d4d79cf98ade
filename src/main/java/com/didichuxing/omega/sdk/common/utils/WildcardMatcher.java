package com.didichuxing.omega.sdk.common.utils;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Glob matching with '*' and '?', backtracking through a stack of alternative match positions.
 */
public class WildcardMatcher {
    /**
     * Tells whether or not the specified string pattern is matched
     * case-sensitively by the specified search pattern, with optional
     * wildcards. Wildcards are '*' for multiple characters and '?' for one.
     *
     * @param original the original string pattern to compare to
     * @param search   the search string pattern, with optional wildcards
     * @return <code>true</code> if the original string pattern is matched by
     * the search term, else <code>false</code>
     */
    public static boolean matchesWildcard(String original, String search) {
        if (original == null && search == null) {
            return true;
        }
        if (original == null || search == null) {
            return false; // one or the other is non-null
        }
        String[] searchTerms = splitWildcard(search);
        Stack<int[]> stack = new Stack<int[]>();
        boolean firstWildcard;
        int sti;            // search term index
        int ostart;            // index in the original string
        sti = 0;
        ostart = 0;
        firstWildcard = false;
        do {
            // Resuming a saved alternative: the term at sti is retried at a later offset, so
            // firstWildcard is restored to keep the search floating.
            if (stack.size() > 0) {
                int[] pair = stack.pop();
                sti = pair[0];
                ostart = pair[1];
                firstWildcard = true;
            }
            for (; sti < searchTerms.length; ++sti) {
                if (searchTerms[sti].equals("?")) {
                    ++ostart;
                    // '?' consumes exactly one character and leaves a preceding '*' floating; running
                    // past the end fails this attempt.
                    if (ostart > original.length()) {
                        break;
                    }
                    // A floating '?' that ends the pattern lets the '*' absorb the remainder.
                    if (firstWildcard && sti == searchTerms.length - 1) {
                        ostart = original.length();
                    }
                }
                else if (searchTerms[sti].equals("*")) {
                    // A trailing '*' absorbs the remainder, so success requires no further check.
                    if (sti == searchTerms.length - 1) {
                        ostart = original.length();
                    }
                    firstWildcard = true;
                }
                else {
                    if (firstWildcard) {
                        int i = indexOfWildcard(original, ostart, searchTerms[sti]);
                        if (i == -1) {
                            break;
                        }
                        // Records the next later occurrence so that, if this choice fails, the
                        // match can retry from there; e.g. "a*b*c" against "abbc" may need the
                        // second 'b'.
                        int next = indexOfWildcard(original, i + 1, searchTerms[sti]);
                        if (next >= 0) {
                            stack.push(new int[] { sti, next });
                        }
                        ostart = i;
                    }
                    else {
                        if (!regionMatchesAt(original, ostart, searchTerms[sti])) {
                            break;
                        }
                    }
                    ostart += searchTerms[sti].length();
                    firstWildcard = false;
                }
            }
            // Success requires consuming both every term and the whole string; otherwise the next
            // saved alternative is tried.
            if (sti == searchTerms.length && ostart == original.length()) {
                return true;
            }
        } while (stack.size() > 0);
        return false;
    }

    public static int indexOfWildcard(String original, int ostart, String searchTerm) {
        // Last start offset where searchTerm can still fit; e.g. length 5 and term length 2 gives
        // 3.
        int i = original.length() - searchTerm.length(); // max ending point
        if (i < ostart) {
            return -1;
        }
        for (; ostart <= i; ++ostart) {
            if (regionMatchesAt(original, ostart, searchTerm)) {
                return ostart;
            }
        }
        return -1;
    }

    public static boolean regionMatchesAt(String original, int ostart, String searchTerm) {
        return original.regionMatches(false, ostart, searchTerm, 0, searchTerm.length());
    }

    /**
     * Splits into literal runs, "?" and "*" tokens; e.g. "a**b?" becomes [a, *, b, ?].
     */
    static String[] splitWildcard(String search) {
        if (search.indexOf('?') == -1 && search.indexOf('*') == -1) {
            return new String[] { search };
        }
        char[] chars = search.toCharArray();
        ArrayList<String> terms = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        // there is at least one wildcard
        char last = 0;
        for (char c : chars) {
            if (c == '?' || c == '*') {
                if (sb.length() != 0) {
                    terms.add(sb.toString());
                    sb.setLength(0);
                }
                if (c == '?') {
                    terms.add("?");
                }
                else if (last != '*') {
                    // only one asterisk allowed together
                    terms.add("*");
                }
            }
            else {
                sb.append(c);
            }
            last = c;
        }
        if (sb.length() != 0) {
            terms.add(sb.toString());
        }
        return terms.toArray(new String[terms.size()]);
    }
}
