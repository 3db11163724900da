/*
 * Checks text against allowed character sets and strips accents for Vietnamese and ASCII-only
 * strings. Regex tests look for characters outside an allowed set, and a separate test detects
 * double spaces. Marks are removed in one of two ways: Unicode decomposition followed by ASCII
 * encoding, or a fixed table of replacements.
 */
package app.hunter.com.commons;

import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextNormalizer {

    private static String PATTERN_DIACRITICS = Pattern
            .quote("[\\p{InCombiningDiacriticalMarks}\\p{IsLm}\\p{IsSk}]+");

    /**
     * True when str has any character other than an ASCII letter or digit, so spaces and accented
     * letters count as special; an empty string returns false.
     */
    public static boolean containsSpecialChars(String str) {

        String allowedChars = "a-z0-9";
        Pattern p = Pattern.compile("[^" + allowedChars + "]",
                Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * True when every character is a Latin letter, a space or one of the listed Vietnamese
     * letters; CASE_INSENSITIVE without UNICODE_CASE folds only ASCII case, so upper-case accented
     * letters fail. Digits and punctuation fail, and an empty string passes.
     */
    public static boolean isVietnameseText(String str) {
        String allowedChars = "a-z ãẫẵằắảậặăàâầáìấịĩỉíỷôẹêếèềẽéệễơờớợỡọốồòóỗõộạỳỹỵýđũụúùứựừưữ";
        boolean result = false;
        Pattern p = Pattern.compile("[^" + allowedChars + "]",
                Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        result = m.find();
        return !result;
    }

    public static boolean hasDoubleSpace(String str) {
        if (str.contains("  ")) {
            return true;
        }
        return false;
    }

    public static String removeAccents(String str)
            throws UnsupportedEncodingException {
        // NFKD splits a letter such as é into a base letter plus a combining mark; encoding to
        // ASCII turns every remaining non-ASCII character into ?, and the final replace drops
        // those along with any ? already in the input. For example "café" becomes "cafe".
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFKD);
        String a = nfdNormalizedString.replaceAll(PATTERN_DIACRITICS, "");
        String s = new String(a.getBytes("ascii"), "ascii");
        return s.replace("?", "");
    }

    /**
     * Maps each listed accented letter, all lower case except Ả, to its base letter through
     * chained replaces; unlisted letters such as ẫ or ứ, and other capitals, pass through
     * unchanged.
     */
    public static String stripVietnameseMarks(String str) {
        String removed = str.replace("à", "a").replace("â", "a")
                .replace("á", "a").replace("à", "a").replace("ì", "i")
                .replace("ă", "a").replace("à", "a").replace("ặ", "a")
                .replace("ả", "a").replace("Ả", "a").replace("ậ", "a")
                .replace("í", "i").replace("ị", "i").replace("ỉ", "i")
                .replace("ĩ", "i").replace("ô", "o").replace("ộ", "o")
                .replace("ỗ", "o").replace("ố", "o").replace("ồ", "o")
                .replace("ọ", "o").replace("ò", "o").replace("ó", "o")
                .replace("õ", "o").replace("ê", "e").replace("ế", "e")
                .replace("ề", "e").replace("ệ", "e").replace("è", "e")
                .replace("é", "e").replace("ẽ", "e").replace("ẹ", "e")
                .replace("ơ", "o").replace("ờ", "o").replace("ớ", "o")
                .replace("ợ", "o").replace("đ", "d").replace("ù", "u")
                .replace("ú", "u").replace("ũ", "u").replace("ụ", "u")
                .replace("ỳ", "y").replace("ý", "y").replace("ỹ", "y")
                .replace("ỵ", "y");

        return removed;
    }
}
