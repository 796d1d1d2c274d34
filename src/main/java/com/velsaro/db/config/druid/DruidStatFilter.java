/*
 * Subclasses Druid's WebStatFilter without changes, so it behaves exactly like the library filter.
 */
package com.velsaro.db.config.druid;

import com.alibaba.druid.support.http.WebStatFilter;

public class DruidStatFilter extends WebStatFilter {
}
