/*
 * Tests expect it when findEntity's query returns more than one row.
 */
package com.velsaro.exception;

/**
 * SQL执行结果不符合预期
 */
public class ExceptionSQLInvalid extends Exception {

    public ExceptionSQLInvalid(String message) {
        super(message);
    }
}
