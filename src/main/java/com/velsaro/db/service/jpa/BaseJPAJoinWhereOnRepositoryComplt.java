/*
 * Adds further join conditions after an on clause, writing "and T1.c1 op T2.c2 " into the join_
 * buffer held by the injected baseJPARepositoryComplt bean. The methods return this class's own
 * injected bean, so many conditions can be chained before where, another join, groupBy, orderBy,
 * limit or select. Those other steps come from BaseJPAJoinWhereRepositoryComplt.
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
 * 链接后 追加 and 关联条件
 *
 */
@Service("baseJPAJoinWhereOnRepositoryComplt")
public class BaseJPAJoinWhereOnRepositoryComplt extends BaseJPAJoinWhereRepositoryComplt implements BaseJPAJoinWhereOnRepository {

    @Resource(name = "baseJPARepositoryComplt")
    private BaseJPARepositoryComplt baseJPARepositoryComplt;

    @Resource(name = "baseJPAJoinWhereOnRepositoryComplt")
    private BaseJPAJoinWhereOnRepositoryComplt baseJPAJoinWhereOnRepositoryComplt;

    @Override
    public BaseJPAJoinWhereOnRepository and(Class<?> class1, Class<?> class2, String intern) {
        StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? new StringBuffer()
                : baseJPARepositoryComplt.join_.get();

        String filed1 = "";
        String filed2 = "";

        // 取各实体中首个带 @Join 的字段作为关联字段
        Field[] fields = class1.getDeclaredFields();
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
        fields = class2.getDeclaredFields();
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

        // The operator becomes "=" only when TypeConvert.isNull reports it missing. For example,
        // two entities with @Join fields id and uid give "and TA.id = TB.uid ".
        intern = TypeConvert.isNull(intern) ? "=" : intern;

        stringBuffer.append("and ")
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
     * Explicit form: columns and operator are written exactly as given, with no default. Example:
     * and(A.class, "id", "<>", B.class, "aid") appends "and TA.id <> TB.aid ".
     */
    @Override
    public BaseJPAJoinWhereOnRepository and(Class<?> class1, String filed1, String intern, Class<?> class2, String filed2) {
        StringBuffer stringBuffer = TypeConvert.isNull(baseJPARepositoryComplt.join_.get()) ? new StringBuffer()
                : baseJPARepositoryComplt.join_.get();

        stringBuffer.append("and ")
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


}
