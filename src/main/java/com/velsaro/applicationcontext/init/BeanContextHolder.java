/*
 * Keeps the Spring context in a static field, so code outside Spring, such as SystemInfo, can
 * reach beans and settings.
 */
package com.velsaro.applicationcontext.init;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有 ApplicationContext，供非 Spring 管理的类静态获取
 */
@Component("beanContextHolder")
public class BeanContextHolder implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        // Runs when Spring builds this bean; until then the getter returns null, and a later
        // context that builds it replaces the stored one.
        BeanContextHolder.applicationContext = applicationContext;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }
}
