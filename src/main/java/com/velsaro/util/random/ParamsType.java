/*
 * Immutable holder for the type string that CodeUtil reads to pick characters.
 */
package com.velsaro.util.random;

/**
 * 随机串的字符类型：string 字母，stringint 字母加数字
 */
public class ParamsType {

    private final String type;

    public ParamsType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
