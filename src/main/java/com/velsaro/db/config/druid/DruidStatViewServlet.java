/*
 * Subclasses Druid's StatViewServlet without changes, so it inherits the library servlet's
 * behaviour as it is.
 */
package com.velsaro.db.config.druid;

import com.alibaba.druid.support.http.StatViewServlet;

public class DruidStatViewServlet extends StatViewServlet {
}
