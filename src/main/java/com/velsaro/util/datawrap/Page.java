/*
 * Carries paging input into a query (page number, size, filters, grouping, sorting and optional
 * select and from text) and brings the rows and total back out. Multi-value filters map a whole
 * condition, such as "age in (?, ?)", to the list of values for its placeholders.
 */
package com.velsaro.util.datawrap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 分页查询的条件与结果
 */
@Data
public class Page<T> {

    private List<T> data;

    private Long total;

    /**
     * 当前页，从1开始
     */
    private int currPage = 1;

    private int pageSize = 10;

    private int pageCount;

    /**
     * 等值条件 字段 = ?
     */
    private Map<String, Object> queryFilter;

    /**
     * 不等条件 字段 != ?
     */
    private Map<String, Object> queryNotFilter;

    /**
     * like条件，值不含%时追加%
     */
    private Map<String, Object> queryLikeFilter;

    /**
     * 多值条件，key为完整条件表达式
     */
    private Map<String, ArrayList> queryMoreFilter;

    /**
     * 多值like条件，key为完整条件表达式
     */
    private Map<String, ArrayList> queryMoreLikeFilter;

    private String groupExpression;

    private String sortExpression;

    /**
     * 自定义select部分
     */
    private String select;

    /**
     * 自定义from部分
     */
    private String from;
}
