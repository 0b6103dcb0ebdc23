package com.sylalia.musicbooster.volumebooster.util;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Folds text for search: lower case, accents removed (Vietnamese đ becomes d).
 */
public class TextNormalizer {

    public static String normalize(String text) {
        String decomposed = Normalizer.normalize(text.toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}+", "").replace('\u0111', 'd');
    }
}
