/*
 * Static helpers for null-or-blank checks, null-to-empty conversion and replacing one placeholder
 * in SQL text.
 */
package com.velsaro.util;

import org.apache.commons.lang.StringUtils;

/**
 * 类型判断与转换
 */
public class TypeConvert {

    /**
     * null 或空白字符串
     */
    public static boolean isNull(Object object) {
        // Only character sequences can be blank, so "  " counts as null while the number 0 does
        // not.
        return null == object || (object instanceof CharSequence && StringUtils.isBlank(object.toString()));
    }

    /**
     * 任意一个元素为 null 或空白字符串
     */
    public static boolean isNull(Object... objects) {
        // A null array counts as null, while an empty array gives false because no element is
        // checked.
        if (null == objects) {
            return true;
        }
        for (Object object : objects) {
            if (isNull(object)) {
                return true;
            }
        }
        return false;
    }

    /**
     * null 转为空字符串
     */
    public static String speacToString(Object object) {
        return null == object ? "" : object.toString();
    }

    /**
     * 替换首个 target，raw 为 false 时 value 按 SQL 字符串加引号
     */
    public static String replace(String text, String target, String value, boolean raw) {
        int index = text.indexOf(target);
        if (index < 0) {
            return text;
        }
        // Example: "a = ? and b = ?" with target "?", value "x" and raw false gives "a = 'x' and b
        // = ?".
        return text.substring(0, index) + (raw ? value : "'" + value + "'") + text.substring(index + target.length());
    }
}
