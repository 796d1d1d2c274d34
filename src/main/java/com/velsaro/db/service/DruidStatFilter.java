package com.velsaro.db.service;

import com.alibaba.druid.support.http.WebStatFilter;

/**
 * Druid 的 Web 统计拦截器
 */
public class DruidStatFilter extends WebStatFilter {

}
