/*
 * Thin static wrapper over one SLF4J logger, so callers log without holding their own.
 */
package com.velsaro.util.logs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志输出，占位符为 SLF4J 的 {}
 */
public class LogUtil {

    private static final Logger logger = LoggerFactory.getLogger(LogUtil.class);

    public static void info(String format, Object... args) {
        logger.info(format, args);
    }

    /**
     * 多行作为一个整体输出
     */
    public static void info(String[] lines) {
        // The leading line break starts the block on its own line; a null array makes String.join
        // throw.
        logger.info("\n" + String.join("\n", lines));
    }

    public static void error(String format, Object... args) {
        logger.error(format, args);
    }

    public static void debug(String format, Object... args) {
        logger.debug(format, args);
    }
}
