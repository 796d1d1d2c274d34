/*
 * Builds random strings with SecureRandom, from letters only or from letters and digits.
 */
package com.velsaro.util.random;

import java.security.SecureRandom;

/**
 * 随机码生成
 */
public class CodeUtil {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final SecureRandom random = new SecureRandom();

    public static String getRandomString(ParamsType paramsType, int length) {
        // Only the exact type "stringint" adds digits, giving 62 characters, while any other type
        // uses the 52 letters; a length of zero or less returns an empty string.
        String chars = "stringint".equals(paramsType.getType()) ? LETTERS + "0123456789" : LETTERS;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
