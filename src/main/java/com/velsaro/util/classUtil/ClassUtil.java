/*
 * Finds classes on the class path with Spring's resource resolver and metadata reader. It returns
 * either the classes carrying a given annotation under the application's own class-path roots, or
 * every class under a package. Both public methods build a pattern and hand it to scan, which
 * reads each class file's metadata before loading the class. A class is therefore only loaded once
 * it passes the annotation filter.
 */
package com.velsaro.util.classUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.util.ClassUtils;

/**
 * 扫描类路径上的类
 */
public class ClassUtil {

    /**
     * 应用自身类路径(目录或 BOOT-INF/classes)上带有该注解的类
     */
    public static Set<Class<?>> getTypesAnnotatedWith(Class<? extends Annotation> annotation) {
        Set<Class<?>> set = new HashSet<>();
        try {
            // The roots are the locations the default class loader returns for the empty resource
            // name; the matches from every root merge into one set.
            Enumeration<URL> roots = ClassUtils.getDefaultClassLoader().getResources("");
            while (roots.hasMoreElements()) {
                set.addAll(scan(roots.nextElement() + "**/*.class", annotation));
            }
        } catch (IOException e) {
            // Read failures surface as an unchecked exception, so callers need no try block.
            throw new IllegalStateException(e);
        }
        return set;
    }

    /**
     * 包及其子包下的所有类，包名为空时返回空集合
     */
    public static Set<Class<? extends Object>> getAllClass(String packageName) {
        if (null == packageName) {
            return new HashSet<>();
        }
        try {
            // Dots become slashes, so com.example.demo scans com/example/demo and its subfolders
            // in every class-path entry.
            return scan("classpath*:" + packageName.replace('.', '/') + "/**/*.class", null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Set<Class<?>> scan(String pattern, Class<? extends Annotation> annotation) throws IOException {
        Set<Class<?>> set = new HashSet<>();
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        CachingMetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(resolver);
        for (Resource resource : resolver.getResources(pattern)) {
            MetadataReader reader = readerFactory.getMetadataReader(resource);
            // A null annotation turns the filter off and every class found is kept.
            if (null != annotation && !reader.getAnnotationMetadata().hasAnnotation(annotation.getName())) {
                continue;
            }
            try {
                set.add(ClassUtils.forName(reader.getClassMetadata().getClassName(), resolver.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError ignored) {
                // 依赖缺失的类无法加载，跳过
            }
        }
        return set;
    }
}
