/*
 * Integration tests for PersonDao's inherited DAO calls against the database named by the db1
 * property. They cover raw SQL calls, entity save, update and delete, paged queries from Page, the
 * SQL log, generated SQL text and manual transactions. Each test starts from a freshly created
 * person table, so auto-increment ids restart at 1 and tests can count on ids 1, 2 and 3 in insert
 * order. Output capture lets tests read what the library logs.
 */
package com.velsaro.app;

import com.velsaro.db.dataSource.DynamicDataSource;
import com.velsaro.db.service.imple.BaseDaoRepository;
import com.velsaro.exception.ExceptionCustomFieldFailInvalid;
import com.velsaro.exception.ExceptionCustomFieldNotNullInvalid;
import com.velsaro.exception.ExceptionCustomFieldValueInvalid;
import com.velsaro.exception.ExceptionSQLInvalid;
import com.velsaro.util.datawrap.Page;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.support.rowset.SqlRowSet;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The pool is held to two connections with a 5000 ms wait, so the transaction test notices a
 * connection that is not handed back.
 */
@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(properties = {"spring.datasource.url=${db1}", "spring.datasource.max-active=2", "spring.datasource.max-wait=5000"})
class BaseDaoTest {

    @Autowired
    private PersonDao dao;

    @Autowired
    private BaseDaoRepository repository;

    @Autowired
    private DynamicDataSource dynamicDataSource;

    @BeforeEach
    void createTable() {
        dao.getJdbcTemplate().execute("drop table if exists person");
        // total defaults to 0, which entityCalls reads to show that save leaves that column alone.
        dao.getJdbcTemplate().execute("create table person (id bigint auto_increment primary key, person_name varchar(50),"
                + " age int, birthday datetime, total int default 0)");
    }

    private void insertRows() {
        // Ids 1 to 5: ann, bob and anna aged 20, andy aged 30 and amy aged 40; the paging tests
        // count against these rows.
        dao.batchUpdate("insert into person (person_name, age) values (?, ?)", Arrays.asList(new Object[]{"ann", 20},
                new Object[]{"bob", 20}, new Object[]{"anna", 20}, new Object[]{"andy", 30}, new Object[]{"amy", 40}));
    }

    private static List<String> names(List<Person> persons) {
        return persons.stream().map(Person::getPersonName).collect(Collectors.toList());
    }

    @Test
    void singleUrlGivesOnePrimarySourceAndLogsItMasked(CapturedOutput output) {
        // One URL gives a single source keyed PRIMARY, and the start-up log shows it with the
        // password masked.
        assertThat(dynamicDataSource.getResolvedDataSources()).containsOnlyKeys("PRIMARY");
        assertThat(output.getOut()).contains("PRIMARY druid 配置注入", "url:jdbc:mariadb://localhost:3306/dbtest1", "password:******")
                .doesNotContain("dbpass");
    }

    @Test
    void sqlStringCalls() throws ExceptionSQLInvalid {
        // insert returns the affected row count and accepts parameters either as varargs or as one
        // list.
        assertEquals(1, dao.insert("insert into person (person_name, age) values (?, ?)", "ann", 20));
        assertEquals(1, dao.insert("insert into person (person_name, age) values (?, ?)", Arrays.asList("bob", 30)));
        // insertForKey returns the generated id instead, which is 3 for the third row.
        Number key = dao.insertForKey("insert into person (person_name, age) values (?, ?)", "cid", 40);
        assertEquals(3L, key.longValue());
        // Each batched statement yields its own count; the second one sets bob's total to 2 for
        // the row-set check below.
        assertThat(dao.batchUpdate("update person set total = 1 where id = 1", "update person set total = 2 where id = 2"))
                .containsExactly(1, 1);

        assertThat(dao.queryForList("select person_name from person where age > ?", 25))
                .extracting(m -> m.get("person_name")).containsExactly("bob", "cid");
        assertThat(names(dao.findEntitys("select * from person order by id", Person.class))).containsExactly("ann", "bob", "cid");
        assertThat(names(dao.findEntitys("select * from person where age = ?", Person.class, new ArrayList<>(Arrays.asList(30)))))
                .containsExactly("bob");
        assertEquals("cid", dao.findEntity("select * from person where id = ?", Person.class, 3).getPersonName());
        assertEquals("ann", dao.findEntity("select * from person where age = ?", Person.class, Arrays.asList((Object) 20)).getPersonName());
        // No match gives null, while more than one row, here all three, makes findEntity throw
        // ExceptionSQLInvalid.
        assertNull(dao.findEntity("select * from person where id = ?", Person.class, 99));
        assertThrows(ExceptionSQLInvalid.class, () -> dao.findEntity("select * from person where age > ?", Person.class, 10));

        // count returns the selected value; the rows aged 30 and 40 give 2.
        assertEquals(2L, dao.count("select count(1) from person where age > ?", 25));
        SqlRowSet rowSet = dao.queryForRowSet("select total from person where person_name = ?", "bob");
        assertThat(rowSet.next()).isTrue();
        assertEquals(2, rowSet.getInt("total"));
        assertEquals(1, dao.update("update person set age = ? where id = ?", 21, 1));
        assertEquals(1, dao.delete("delete from person where id = ?", 2));
        assertEquals(2L, dao.count("select count(1) from person"));
    }

    @Test
    void entityCalls() throws Exception {
        Person ann = new Person("ann", 20);
        ann.setBirthday(Timestamp.valueOf("2000-01-02 03:04:05"));
        ann.setTotal(9);
        // save sets the generated id on the entity it is given, and the returned entity carries
        // it.
        assertEquals(1L, dao.save(ann).getId());
        dao.save(new Person("bob", 30));

        Person found = dao.findEntity(Person.class, 1L);
        assertEquals("ann", found.getPersonName());
        assertEquals(Timestamp.valueOf("2000-01-02 03:04:05"), found.getBirthday());
        // total was set to 9 but reads back null while the column keeps its default 0, so save
        // does not write it and findEntity by id does not read it.
        assertNull(found.getTotal());
        assertEquals(0, dao.count("select total from person where id = 1"));

        found.setAge(21);
        dao.update(found);
        assertEquals(21, dao.findEntity(Person.class, 1L).getAge());

        // Without an id saveOrUpdate inserts, giving id 3; with the id set it updates, so the row
        // count stays 3.
        Person amy = dao.saveOrUpdate(new Person("amy", 30));
        assertEquals(3L, amy.getId());
        amy.setPersonName("ada");
        dao.saveOrUpdate(amy);
        assertEquals(3L, dao.count("select count(1) from person"));

        Person example = new Person();
        example.setAge(30);
        // The example's set fields become conditions: age 30 matches bob and ada, and adding the
        // name leaves only bob.
        assertThat(names(dao.findEntitys(example))).containsExactly("bob", "ada");
        assertEquals(2L, dao.count(example));
        example.setPersonName("bob");
        assertEquals(2L, dao.findEntity(example).getId());
        assertEquals(1, dao.delete(example));
        assertEquals(1, dao.delete(Person.class, 3L));
        // An example with no field set is refused instead of deleting anything.
        assertThrows(ExceptionCustomFieldValueInvalid.class, () -> dao.delete(new Person()));
        assertEquals(1L, dao.count("select count(1) from person"));

        // a key given by hand: saved when no row has it, updated when one does
        dao.getJdbcTemplate().execute("create or replace table team (id bigint primary key, team_title varchar(20), code bigint)");
        Team team = new Team();
        team.setId(4L);
        team.setTeamTitle("four");
        // Each call returns an entity equal to the one passed in.
        assertEquals(team, dao.saveOrUpdate(team));
        team.setTeamTitle("vier");
        assertEquals(team, dao.saveOrUpdate(team));
        assertEquals("vier", dao.getJdbcTemplate().queryForObject("select team_title from team where id = 4", String.class));
    }

    @Test
    void entityCallErrors() {
        // Each call is refused before anything is written, as the final count of 0 shows: a null
        // name, a name that fails its check, an update without an id and a delete by a blank id.
        assertThrows(ExceptionCustomFieldNotNullInvalid.class, () -> dao.save(new Person(null, 20)));
        assertThrows(ExceptionCustomFieldFailInvalid.class, () -> dao.save(new Person("Ann1", 20)));
        assertThrows(ExceptionCustomFieldNotNullInvalid.class, () -> dao.update(new Person("ann", 20)));
        assertThrows(ExceptionCustomFieldValueInvalid.class, () -> dao.delete(Person.class, " "));
        assertEquals(0L, dao.count("select count(1) from person"));
    }

    @Test
    void pagedQueryWithFilters() {
        insertRows();
        // each filter alone rules out one row: bob, anna, andy and amy
        Page page = new Page();
        // The like values hold no %, which the query supplies: "a" drops bob and the "an" or "b"
        // pair drops amy, while the not filter drops anna and age in (20, 40) drops andy.
        page.setQueryLikeFilter(new TreeMap<>(Collections.singletonMap("person_name", "a")));
        page.setQueryNotFilter(new TreeMap<>(Collections.singletonMap("person_name", "anna")));
        page.setQueryMoreFilter(new TreeMap<>(Collections.singletonMap("age in (?, ?)", new ArrayList<>(Arrays.asList(20, 40)))));
        page.setQueryMoreLikeFilter(new TreeMap<>(Collections.singletonMap("(person_name like ? or person_name like ?)",
                new ArrayList<>(Arrays.asList("an", "b")))));
        Page<Person> result = dao.query(page, Person.class);
        assertEquals(1L, result.getTotal());
        assertThat(names(result.getData())).containsExactly("ann");

        page = new Page();
        page.setQueryFilter(new TreeMap<>(Collections.singletonMap("age", 20)));
        page.setCurrPage(2);
        page.setPageSize(1);
        page.setSortExpression("person_name");
        // Age 20 matches ann, bob and anna, which sort by name as ann, anna, bob, so page 2 of
        // size 1 holds anna while total is 3; query fills the Page it is given, so page.getData()
        // is read directly.
        assertEquals(3L, dao.query(page, Person.class).getTotal());
        assertThat(names(page.getData())).containsExactly("anna");
    }

    @Test
    void pagedQueryWithGroupSortSelectAndFrom() {
        insertRows();
        Page page = new Page();
        page.setSelect("age, count(1) as total");
        page.setFrom("person");
        page.setGroupExpression("age");
        page.setSortExpression("age desc");
        Page<Person> result = dao.query(page, Person.class);
        // total counts the three groups, and the count alias total fills Person.total: three
        // people aged 20 and one each aged 30 and 40.
        assertEquals(3L, result.getTotal());
        assertThat(result.getData()).extracting(Person::getAge, Person::getTotal)
                .containsExactly(tuple(40, 1), tuple(30, 1), tuple(20, 3));
    }

    @Test
    void sqlLogFillsInParametersAndNamesTheCaller(CapturedOutput output) {
        insertRows();
        // The log fills in each ?, quoting the string and leaving the numbers bare, and names the
        // calling test method and its file.
        dao.queryForList("select * from person where person_name = ? limit ?,?", "ann", 0, 10);
        assertThat(output.getOut()).contains("新SQL ： select * from person where person_name = 'ann' limit 0,10 ",
                "位置  ： com.velsaro.app.BaseDaoTest.sqlLogFillsInParametersAndNamesTheCaller(BaseDaoTest.java:");
    }

    @Test
    void customEntityIsMappedFieldByField() {
        dao.insert("insert into person (person_name, age, birthday, total) values ('ann', 20, '2000-01-02 03:04:05', 7)");
        // Columns are aliased to PersonView's field names, and values are converted to the field
        // types, so the int column total comes back as a BigInteger.
        List<PersonView> views = dao.findEntitys("select id, person_name as personName, age, birthday, total from person", PersonView.class);
        assertEquals(1, views.size());
        PersonView view = views.get(0);
        assertEquals(1L, view.getId());
        assertEquals("ann", view.getPersonName());
        assertEquals(20, view.getAge());
        assertEquals(Timestamp.valueOf("2000-01-02 03:04:05"), view.getBirthday());
        assertEquals(BigInteger.valueOf(7), view.getTotal());
    }

    @Test
    void sqlText() {
        List<Object> params = new ArrayList<>();
        Map<String, Integer> pager = new HashMap<>();
        pager.put("currPage", 10);
        pager.put("pageSize", 5);
        // With a params list the limit stays as two placeholders, and currPage and pageSize are
        // appended to params unchanged, so currPage 10 is used as the offset exactly as given.
        assertEquals("select * from person limit ?,? ", dao.getMySQLPageSQL("select * from person", params, pager));
        assertThat(params).containsExactly(10, 5);
        assertEquals("select * from person limit 10,5", dao.getMySQLPageSQL("select * from person", pager));
        assertEquals("INSERT INTO person ( a,b )  VALUES( ?,? ) ", dao.getInsertSql("person", "a", "b"));
        assertEquals("UPDATE person SET a = ?,b = ? WHERE ID = ? ", dao.getUpdateSql("person", Arrays.asList("a", "b")));
    }

    @Test
    void transactionCallsCommitOrRollBackAndHandTheConnectionBack(CapturedOutput output) {
        // commit and rollBack with no transaction open must return without throwing.
        repository.commit();
        repository.rollBack();
        // more rounds than the pool's two connections
        for (int round = 0; round < 4; round++) {
            repository.beginTransaction();
            dao.insert("insert into person (person_name, age) values (?, ?)", "p" + round, round);
            // Even rounds roll back and odd rounds commit, so after round r the table holds (r +
            // 1) / 2 rows: 0, 1, 1, then 2.
            if (round % 2 == 0) {
                repository.rollBack();
            } else {
                repository.commit();
            }
            assertEquals((round + 1) / 2, dao.count("select count(1) from person"));
        }
        assertThat(names(dao.findEntitys("select * from person order by id", Person.class))).containsExactly("p1", "p3");
        assertThat(output.getOut()).contains("手动开启事务操作", "手动提交事务操作", "操作失败,进行回滚操作");
    }
}
