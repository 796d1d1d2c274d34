/*
 * Turns an entity class's annotations into a table name and an array of CustomField descriptors,
 * one per mapped field. Each descriptor holds the column name, key and automatic flags, not-null
 * rule, join flag and the field's accessor methods. getFieldNames picks @Id and @Fields fields
 * unless the class's @Entity sets custom, and getAllFieldNames takes every non-static field; both
 * build their arrays through getCustomFields. getFieldName adds a check that each picked field has
 * both accessors.
 */
package com.velsaro.db;

import com.velsaro.db.field.CustomField;
import com.velsaro.db.target.Entity;
import com.velsaro.db.target.Fields;
import com.velsaro.db.target.Id;
import com.velsaro.db.target.Join;
import com.velsaro.db.target.NotNull;
import com.velsaro.db.target.NotQuery;
import com.velsaro.exception.ExceptionCustomFieldMethodInvalid;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 读取实体类注解：表名与字段映射
 */
public class EntityUtil {

    /**
     * 表名，取 @Entity(name)，未设置时为类名
     */
    public static String getTable(Class<?> clazz) {
        Entity entity = clazz.getAnnotation(Entity.class);
        // Book gives "book"; a class without @Entity, or with an empty name, falls back to its
        // simple class name.
        return null == entity || StringUtils.isEmpty(entity.name()) ? clazz.getSimpleName() : entity.name();
    }

    /**
     * 映射字段：@Id 与 @Fields 字段，@Entity(custom = true) 时为全部字段
     */
    public static CustomField[] getFieldNames(Class<?> clazz) {
        Entity entity = clazz.getAnnotation(Entity.class);
        return getCustomFields(clazz, null != entity && entity.custom());
    }

    /**
     * 同 getFieldNames，字段缺少 get/set 方法时抛出异常
     */
    public static CustomField[] getFieldName(Class<?> clazz) throws ExceptionCustomFieldMethodInvalid {
        CustomField[] customFields = getFieldNames(clazz);
        for (CustomField customField : customFields) {
            // The first field lacking either accessor stops the call, with the message
            // "ClassName.fieldName".
            if (null == customField.getGetMethod() || null == customField.getSetMethod()) {
                throw new ExceptionCustomFieldMethodInvalid(clazz.getName() + "." + customField.getFieldName());
            }
        }
        return customFields;
    }

    /**
     * 全部声明的字段
     */
    public static CustomField[] getAllFieldNames(Class<?> clazz) {
        return getCustomFields(clazz, true);
    }

    private static CustomField[] getCustomFields(Class<?> clazz, boolean all) {
        List<CustomField> list = new ArrayList<>();
        // Only the class's own fields are read, not inherited ones, and the reflection API does
        // not promise their order.
        for (Field field : clazz.getDeclaredFields()) {
            Id id = field.getAnnotation(Id.class);
            Fields fields = field.getAnnotation(Fields.class);
            // Static fields never map, and when all is false a field needs @Id or @Fields.
            if (Modifier.isStatic(field.getModifiers()) || (!all && null == id && null == fields)) {
                continue;
            }
            CustomField customField = new CustomField();
            customField.setFieldName(field.getName());
            // For a key field the column name is the @Id name as given; other fields fall back to
            // the Java field name when @Fields has none, so Book.authorId maps to the column
            // authorId.
            if (null != id) {
                customField.setName(id.name());
                customField.setIsPrimaryKey(true);
                customField.setAutomatic(id.automatic());
            } else {
                customField.setName(null == fields || StringUtils.isEmpty(fields.name()) ? field.getName() : fields.name());
            }
            customField.setType(field.getType().getSimpleName());
            NotNull notNull = field.getAnnotation(NotNull.class);
            if (null != notNull) {
                customField.setNotNull(true);
                customField.setNotNullRegex(notNull.regox());
            }
            customField.setJoin(field.isAnnotationPresent(Join.class));
            customField.setQueryFiled(field.isAnnotationPresent(NotQuery.class));
            String suffix = StringUtils.capitalize(field.getName());
            // Only primitive boolean uses the is prefix, so for Long authorId the methods sought
            // are getAuthorId and setAuthorId(Long); a method that is not found leaves null here
            // rather than failing.
            customField.setGetMethod(ReflectionUtils.findMethod(clazz, (field.getType() == boolean.class ? "is" : "get") + suffix));
            customField.setSetMethod(ReflectionUtils.findMethod(clazz, "set" + suffix, field.getType()));
            customField.setGetFunction(null == customField.getGetMethod() ? null : customField.getGetMethod().getName());
            customField.setSetFunction(null == customField.getSetMethod() ? null : customField.getSetMethod().getName());
            list.add(customField);
        }
        return list.toArray(new CustomField[0]);
    }
}
