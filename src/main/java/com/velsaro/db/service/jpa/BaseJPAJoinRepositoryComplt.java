/*
 * Writes join conditions into the join_ buffer of the injected baseJPARepositoryComplt bean, then
 * hands the chain to the where-on bean. The column on each side comes either from the caller or,
 * in the class-only forms, from the first @Join field found by reflection. on starts the
 * condition, and this class's and methods write follow-on conditions in the same format. The
 * no-argument on instead writes the text held in on_.
 */
package com.velsaro.db.service.jpa;

import com.velsaro.db.EntityUtil;
import com.velsaro.db.target.Fields;
import com.velsaro.db.target.Join;
import com.velsaro.util.TypeConvert;

import java.lang.reflect.Field;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 链接方式
 *
 */
@Service("baseJPAJoinRepositoryComplt")
public class BaseJPAJoinRepositoryComplt extends BaseJPARepositoryComplt implements BaseJPAJoinRepository {

    /**
     * Shared holder of the query buffer (join_), the stored on text (on_) and the current entity
     * class (classz_). Every builder in the chain reads and writes through it.
     */
    @Resource(name = "baseJPARepositoryComplt")
    private BaseJPARepositoryComplt baseJPARepositoryComplt;

    @Resource(name = "baseJPAJoinWhereOnRepositoryComplt")
    private BaseJPAJoinWhereOnRepositoryComplt baseJPAJoinWhereOnRepositoryComplt;

    /**
     * Resolves one join column per entity, fills in "=" as the default operator, and appends "on
     * T1.c1 op T2.c2 ". The table names come from EntityUtil.getTable.
     */
    @Override
    public BaseJPAJoinWhereOnRepository on(Class<?> classz1, Class<?> classz2, String intern) {
        StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? new StringBuffer()
                : baseJPARepositoryComplt.join_.get();

        String filed1 = "";
        String filed2 = "";

        // 取各实体中首个带 @Join 的字段作为关联字段
        Field[] fields = classz1.getDeclaredFields();
        // A @Fields annotation with a non-empty name overrides the Java field name. If the class
        // has no @Join field, filed1 stays "" and the fragment reads "T1. op ...". The platform
        // does not fix the order of getDeclaredFields, so when there are several @Join fields,
        // which one is picked depends on that order.
        for (Field field : fields) {
            if (!field.isAnnotationPresent(Join.class)) {
                continue;
            }
            if (field.isAnnotationPresent(Fields.class) && !field.getAnnotation(Fields.class).name().isEmpty()) {
                filed1 = field.getAnnotation(Fields.class).name();
            } else {
                filed1 = field.getName();
            }
            break;
        }
        fields = classz2.getDeclaredFields();
        for (Field field : fields) {
            if (!field.isAnnotationPresent(Join.class)) {
                continue;
            }
            if (field.isAnnotationPresent(Fields.class) && !field.getAnnotation(Fields.class).name().isEmpty()) {
                filed2 = field.getAnnotation(Fields.class).name();
            } else {
                filed2 = field.getName();
            }
            break;
        }

        // Only applies when TypeConvert.isNull reports the operator as missing. Any other text,
        // such as ">=", is written exactly as given.
        intern = TypeConvert.isNull(intern) ? "=" : intern;

        // Example: a @Join field id on A, and a @Join field on B annotated @Fields(name =
        // "user_id"), give "on TA.id = TB.user_id ".
        stringBuffer.append("on ")
                .append(EntityUtil.getTable(classz1))
                .append(".")
                .append(filed1)
                .append(" ")
                .append(intern)
                .append(" ")
                .append(EntityUtil.getTable(classz2))
                .append(".")
                .append(filed2)
                .append(" ");

        baseJPARepositoryComplt.join_.set(stringBuffer);

        return baseJPAJoinWhereOnRepositoryComplt;
    }

    /**
     * Column names and operator are written exactly as given. Unlike the class-only form, this one
     * does not default a missing operator to "=".
     */
    @Override
    public BaseJPAJoinWhereOnRepository on(Class<?> class1, String filed1, String intern, Class<?> class2, String filed2) {
        StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? new StringBuffer()
                : baseJPARepositoryComplt.join_.get();

        stringBuffer.append("on ")
                .append(EntityUtil.getTable(class1))
                .append(".")
                .append(filed1)
                .append(" ")
                .append(intern)
                .append(" ")
                .append(EntityUtil.getTable(class2))
                .append(".")
                .append(filed2)
                .append(" ");

        baseJPARepositoryComplt.join_.set(stringBuffer);
        return baseJPAJoinWhereOnRepositoryComplt;
    }


    /**
     * Unlike the other methods, this one does not create a buffer when join_ holds none, so a
     * buffer must already exist. The on_ text is appended with no added space, so its own spacing
     * decides how the next fragment joins it.
     */
    @Override
    public BaseJPAJoinWhereOnRepository on() {
        baseJPARepositoryComplt.join_.get().append("on").append(" ").append(baseJPARepositoryComplt.on_.get());
        return baseJPAJoinWhereOnRepositoryComplt;
    }

    /**
     * 追加关联条件
     *
     * @param classz1
     * @param classz2
     * @param intern_equal
     * @return
     */
    public BaseJPAJoinWhereOnRepository and(Class<?> classz1, Class<?> classz2, String intern_equal) {
        // Uses the same @Join lookup and "=" default as the class-only on. The fragment opens with
        // "and ", so it adds a further condition to an on clause already written.
        StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? new StringBuffer()
                : baseJPARepositoryComplt.join_.get();

        String filed1 = "";
        String filed2 = "";

        Field[] fields = classz1.getDeclaredFields();
        for (Field field : fields) {
            if (!field.isAnnotationPresent(Join.class)) {
                continue;
            }
            if (field.isAnnotationPresent(Fields.class) && !field.getAnnotation(Fields.class).name().isEmpty()) {
                filed1 = field.getAnnotation(Fields.class).name();
            } else {
                filed1 = field.getName();
            }
            break;
        }
        fields = classz2.getDeclaredFields();
        for (Field field : fields) {
            if (!field.isAnnotationPresent(Join.class)) {
                continue;
            }
            if (field.isAnnotationPresent(Fields.class) && !field.getAnnotation(Fields.class).name().isEmpty()) {
                filed2 = field.getAnnotation(Fields.class).name();
            } else {
                filed2 = field.getName();
            }
            break;
        }

        intern_equal = TypeConvert.isNull(intern_equal) ? "=" : intern_equal;

        stringBuffer.append("and ")
                .append(EntityUtil.getTable(classz1))
                .append(".")
                .append(filed1)
                .append(" ")
                .append(intern_equal)
                .append(" ")
                .append(EntityUtil.getTable(classz2))
                .append(".")
                .append(filed2)
                .append(" ");

        baseJPARepositoryComplt.join_.set(stringBuffer);

        return baseJPAJoinWhereOnRepositoryComplt;
    }

    /**
     * 追加关联条件
     *
     * @param class1
     * @param filed1
     * @param intern_equal
     * @param class2
     * @param filed2
     * @return
     */
    public BaseJPAJoinWhereOnRepository and(Class<?> class1, String filed1, String intern_equal, Class<?> class2, String filed2) {
        // Takes explicit columns like the five-argument on, with no operator default. It opens
        // with "and " and returns the where-on bean.
        StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? new StringBuffer()
                : baseJPARepositoryComplt.join_.get();

        stringBuffer.append("and ")
                .append(EntityUtil.getTable(class1))
                .append(".")
                .append(filed1)
                .append(" ")
                .append(intern_equal)
                .append(" ")
                .append(EntityUtil.getTable(class2))
                .append(".")
                .append(filed2)
                .append(" ");

        baseJPARepositoryComplt.join_.set(stringBuffer);
        return baseJPAJoinWhereOnRepositoryComplt;
    }


}
