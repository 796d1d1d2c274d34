/*
 * Builds the local base address from the server.port and server.servlet.context-path settings of
 * the context that BeanContextHolder stores.
 */
package com.velsaro.applicationcontext;

import com.velsaro.applicationcontext.init.BeanContextHolder;

import org.springframework.core.env.Environment;

/**
 * 应用信息
 */
public class SystemInfo {

    /**
     * 应用访问地址，如 http://localhost:8080/
     */
    public static String value() {
        Environment environment = BeanContextHolder.getApplicationContext().getEnvironment();
        String contextPath = environment.getProperty("server.servlet.context-path", "/");
        // A trailing slash is added only when it is missing: "/app" becomes "/app/", while the
        // default "/" stays as it is.
        return "http://localhost:" + environment.getProperty("server.port", "8080")
                + (contextPath.endsWith("/") ? contextPath : contextPath + "/");
    }
}
