/*
 * Routes each connection request to one of several target data sources by role, on top of Spring's
 * AbstractRoutingDataSource. The constructor registers the targets and sorts their keys into four
 * lists by the prefixes READ, WRITE, PRIMARY and SECONDARY. It then resolves the targets and logs
 * each role's URLs and usernames with passwords masked. At lookup, determineCurrentLookupKey reads
 * the role set in DynamicDataSourceContextHolder and picks a key from the matching list in
 * round-robin order, using one static counter per role. Read and write requests fall back to the
 * primary list when their own list is empty.
 */
package com.velsaro.db.dataSource;

import com.alibaba.druid.pool.DruidDataSource;
import com.velsaro.util.logs.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

import static com.velsaro.db.dataSource.DataSourceType.PRIMARY;
import static com.velsaro.db.dataSource.DataSourceType.READ;
import static com.velsaro.db.dataSource.DataSourceType.SECONDARY;
import static com.velsaro.db.dataSource.DataSourceType.WRITE;

public class DynamicDataSource extends AbstractRoutingDataSource {

   /**
    * Filled in the iteration order of the targets' key set, and that order fixes the round-robin
    * sequence used at lookup.
    */
   private final List<String> readsDataSourceType = new ArrayList<>();
   private final List<String> writesDataSourceType = new ArrayList<>();

   private final List<String> primarysDataSourceType = new ArrayList<>();
   private final List<String> secondarysDataSourceType = new ArrayList<>();

   /**
    * targetDataSources must not be null, and its keys should be Strings. The logging below fetches
    * each value by key.toString() and casts it to DruidDataSource, so a non-String key or a
    * non-Druid value under a role key fails here.
    */
   public DynamicDataSource(DataSource defaultTargetDataSource,
                          Map<Object, Object> targetDataSources) {
      super.setDefaultTargetDataSource(defaultTargetDataSource);
      super.setTargetDataSources(targetDataSources);
      // afterPropertiesSet()方法调用时用来将targetDataSources的属性写入resolvedDataSources中的
      if(targetDataSources.size()>0){
         for (Object key:targetDataSources.keySet()){
            // Matching is by prefix, so keys such as READ, READ1 and READ_A all join the read
            // list.
            if(key.toString().startsWith(READ.name())){
               readsDataSourceType.add(key.toString());
            }
            if(key.toString().startsWith(WRITE.name())){
               writesDataSourceType.add(key.toString());
            }
            if(key.toString().startsWith(PRIMARY.name())){
               primarysDataSourceType.add(key.toString());
            }
            if(key.toString().startsWith(SECONDARY.name())){
               secondarysDataSourceType.add(key.toString());
            }
         }
      }
      // This must come after the target map is set, or the resolved targets would be empty.
      super.afterPropertiesSet();
      if(readsDataSourceType.size()>0){
         String str = "\n" +
                 "{\n" +
                 "　　　　　"+READ+" druid 配置注入：\n";
         Collection<String> collection = new ArrayList<>();
         DruidDataSource druidDataSource;
         for (String key : readsDataSourceType){
            // Retrieves the pool under the same key so its url and username can be logged.
            druidDataSource = (DruidDataSource) targetDataSources.get(key);
            str+="　　　　　 url{}:{} " + "\n" +
                    "　　　　　 username:{} " + "\n" +
                    "　　　　　 password:{}\n";
            // For an exact key such as READ, split leaves no element at index 1, so an empty
            // suffix is logged instead.
            if(key.equals(READ.name())) {
               collection.add("");
            }else {
               // For key READ1, split gives ["", "1"], so "1" is logged after "url".
               String[] strs = key.split(READ.name());
               collection.add(strs[1]);
            }
            collection.add(druidDataSource.getUrl());
            collection.add(druidDataSource.getUsername());
            // A fixed mask is logged in place of the pool's password.
            collection.add("******");
         }
         // Each key adds four placeholders and four arguments in the same order: suffix, url,
         // username and mask.
         LogUtil.info(str + "}", collection.toArray());
      }
      // The WRITE, PRIMARY and SECONDARY blocks repeat the read logging for their own lists.
      if(writesDataSourceType.size()>0){
         String str = "\n" +
                 "{\n" +
                 "　　　　　"+WRITE+" druid 配置注入：\n";
         Collection<String> collection = new ArrayList<>();
         DruidDataSource druidDataSource;
         for (String key : writesDataSourceType){
            druidDataSource = (DruidDataSource) targetDataSources.get(key);
            str+="　　　　　 url{}:{} " + "\n" +
                    "　　　　　 username:{} " + "\n" +
                    "　　　　　 password:{}\n";
            if(key.equals(WRITE.name())) {
               collection.add("");
            }
            else {
               String[] strs = key.split(WRITE.name());
               collection.add(strs[1]);
            }
            collection.add(druidDataSource.getUrl());
            collection.add(druidDataSource.getUsername());
            collection.add("******");
         }
         LogUtil.info(str + "}", collection.toArray());
      }
      if(primarysDataSourceType.size()>0){
         String str = "\n" +
                 "{\n" +
                 "　　　　　"+PRIMARY+" druid 配置注入：\n";
         Collection<String> collection = new ArrayList<>();
         DruidDataSource druidDataSource;
         for (String key : primarysDataSourceType){
            druidDataSource = (DruidDataSource) targetDataSources.get(key);
            str+="　　　　　 url{}:{} " + "\n" +
                    "　　　　 　username:{} " + "\n" +
                    "　　　　　 password:{}\n";
            if(key.equals(PRIMARY.name())) {
               collection.add("");
            }else {
               String[] strs = key.split(PRIMARY.name());
               collection.add(strs[1]);
            }
            collection.add(druidDataSource.getUrl());
            collection.add(druidDataSource.getUsername());
            collection.add("******");
         }
         LogUtil.info(str + "}", collection.toArray());
      }
      if(secondarysDataSourceType.size()>0){
         String str = "\n" +
                 "{\n" +
                 "　　　　　"+SECONDARY+" druid 配置注入：\n";
         Collection<String> collection = new ArrayList<>();
         DruidDataSource druidDataSource;
         for (String key : secondarysDataSourceType){
            druidDataSource = (DruidDataSource) targetDataSources.get(key);
            str+="　　　　　 url{}:{} " + "\n" +
                    "　　　　 　username:{} " + "\n" +
                    "　　　　　 password:{}\n";
            if(key.equals(SECONDARY.name())) {
               collection.add("");
            }else {
               String[] strs = key.split(SECONDARY.name());
               collection.add(strs[1]);
            }
            collection.add(druidDataSource.getUrl());
            collection.add(druidDataSource.getUsername());
            collection.add("******");
         }
         LogUtil.info(str + "}", collection.toArray());
      }
   }

   /**
    * 决定当前数据源的封闭类:确定使用的数据库
    */
   @Override
   protected Object determineCurrentLookupKey() {
      // A null key makes Spring use the default target. An empty key, which matches no target,
      // also falls back to the default when Spring's lenient fallback is on, as it is by default.
      String data = DynamicDataSourceContextHolder.getDataSourceType();
      if (null == data|| "".equals(data)) {
         return data;
      }
      // With read keys [READ1, READ2], successive READ requests get READ1, READ2, READ1, and so
      // on.
      if(data.equals(READ.name())){
         if(readsDataSourceType.size()>0){
            return readsDataSourceType.get(determineReadCurrentLookupKey());
         }
         // With no read-only targets, reads are spread over the primary targets instead.
         if(primarysDataSourceType.size()>0){
            return primarysDataSourceType.get(determinePrimaryCurrentLookupKey());
         }
      }else if(data.equals(WRITE.name())){
         if(writesDataSourceType.size()>0){
            return writesDataSourceType.get(determineWriteCurrentLookupKey());
         }
         if(primarysDataSourceType.size()>0){
            return primarysDataSourceType.get(determinePrimaryCurrentLookupKey());
         }
      }
      else if(data.equals(PRIMARY.name())){
         // PRIMARY and SECONDARY have no fallback, so an empty list falls through to return the
         // role name.
         if(primarysDataSourceType.size()>0){
            return primarysDataSourceType.get(determinePrimaryCurrentLookupKey());
         }
      }
      else if(data.equals(SECONDARY.name())){
         if(secondarysDataSourceType.size()>0){
            return secondarysDataSourceType.get(determineSecondaryCurrentLookupKey());
         }
      }
      // Reached for an unknown role or an empty list. The bare role name usually matches no
      // target, so Spring's default target is used.
      return data;
   }

   /**
    * These counters are static, so all instances of this class share one counter per role.
    */
   private static AtomicInteger readCount = new AtomicInteger(0);
   private static AtomicInteger writeCount = new AtomicInteger(0);
   private static AtomicInteger primaryCount = new AtomicInteger(0);
   private static AtomicInteger secondaryCount = new AtomicInteger(0);

   /**
    * Callers must ensure the read list is non-empty, because floorMod by zero throws
    * ArithmeticException.
    */
   protected Integer determineReadCurrentLookupKey() {
      // floorMod keeps the index in range after the count overflows to negative values.
      int number = readCount.getAndAdd(1);
      // For example, with three read keys, floorMod(Integer.MIN_VALUE, 3) is 1, whereas % would
      // give -2.
      int lookupKey = Math.floorMod(number, readsDataSourceType.size());
      return lookupKey;
   }

   /**
    * Same rotation over the write list, which the caller has checked is non-empty.
    */
   protected Integer determineWriteCurrentLookupKey() {
      int number = writeCount.getAndAdd(1);
      int lookupKey = Math.floorMod(number, writesDataSourceType.size());
      return lookupKey;
   }

   /**
    * Shared by READ and WRITE fallbacks and PRIMARY requests, so all three advance the same
    * primary counter.
    */
   protected Integer determinePrimaryCurrentLookupKey() {
      int number = primaryCount.getAndAdd(1);
      int lookupKey = Math.floorMod(number, primarysDataSourceType.size());
      return lookupKey;
   }

   /**
    * Same rotation over the secondary list, which the caller has checked is non-empty.
    */
   protected Integer determineSecondaryCurrentLookupKey() {
      int number = secondaryCount.getAndAdd(1);
      int lookupKey = Math.floorMod(number, secondarysDataSourceType.size());
      return lookupKey;
   }

}
