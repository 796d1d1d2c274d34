package com.velsaro.db.service;

import com.alibaba.druid.support.http.StatViewServlet;

/**
 * Druid SQL监控 页面的 Servlet
 */
public class DruidStatViewServlet extends StatViewServlet {

}
