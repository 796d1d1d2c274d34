/*
 * Exercises the fluent join builder of BaseDaoRepository against three teams and six members,
 * checking totals, page counts and row order of the paged results. Tables are dropped and refilled
 * before every test so the counts are fixed: team codes 1, 2 and 3 are matched by one, two and
 * three members.
 */
package com.velsaro.app;

import com.velsaro.db.service.imple.BaseDaoRepository;
import com.velsaro.db.service.jpa.BaseJPAJoinRepositoryComplt;
import com.velsaro.util.datawrap.Page;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.BadSqlGrammarException;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

@SpringBootTest(properties = "spring.datasource.url=${db1}")
class JoinQueryTest {

    @Autowired
    private BaseDaoRepository repository;

    @BeforeEach
    void createTables() {
        repository.batchUpdate("drop table if exists team", "drop table if exists member",
                "create table team (id bigint primary key, team_title varchar(20), code bigint)",
                "create table member (id bigint primary key, member_name varchar(20), teamCode bigint)",
                "insert into team values (1, 'one', 1), (2, 'two', 2), (3, 'three', 3)",
                "insert into member values (11, 'a', 1), (12, 'b', 2), (13, 'c', 2), (14, 'd', 3), (15, 'e', 3), (16, 'x', 3)");
    }

    @Test
    void leftJoinOnJoinFieldsWithWhereAndLimitAfterAFailedChain() throws Exception {
        // "title" matches neither the field teamTitle nor the column team_title, so the statement
        // is rejected; the same chain with a valid field follows to show a fresh query still works
        // after a failed one.
        assertThrows(BadSqlGrammarException.class, () -> repository.query(Team.class).left(Member.class).on()
                .where(Team.class, "title", "> 1").limit(1, 2).select());
        Page<Team> page = repository.query(Team.class).left(Member.class).on()
                .where(Team.class, "code", "> 1").limit(1, 2).select();
        // on() with no arguments joins on the @Join fields, team.code = member.teamCode; codes
        // above 1 give 2 + 3 = 5 joined rows.
        assertEquals(5L, page.getTotal());
        // Page 1 of size 2 over 5 rows needs ceil(5 / 2) = 3 pages, and this page holds 2 rows.
        assertEquals(3, page.getPageCount());
        assertThat(page.getData()).hasSize(2).allSatisfy(team -> assertThat(team.getCode()).isGreaterThan(1));
    }

    @Test
    void innerJoinOnNamedFieldsWithAndGroupOrderAndAppend() throws Exception {
        // Excluding member 'x' leaves team 1 with 1 row, team 2 with 2 and team 3 with 2; the
        // having clause added after groupBy keeps teams 2 and 3, and append extends the order-by
        // clause.
        Page<Team> page = repository.query(Team.class).inner(Member.class)
                .on(Team.class, "code", "=", Member.class, "teamCode")
                .where(Team.class, "code", "> 0").and(Member.class, "member_name", "!= 'x'")
                .groupBy(Team.class, "id").add("having count(1) > 1")
                .orderBy(Team.class, "id", false).append(", team.team_title").limit(1, 10).select();
        assertEquals(2L, page.getTotal());
        // Descending order on id puts team 3 before team 2.
        assertThat(page.getData()).extracting(Team::getTeamTitle).containsExactly("three", "two");
    }

    @Test
    void rightJoinOnTheJoinFieldsOfBothClasses() throws Exception {
        // Every member has a matching team, so the right join yields all 6 members; the repeated
        // and(...) restates the same join condition.
        Page<Team> page = repository.query(Team.class).right(Member.class).on(Team.class, Member.class, "=")
                .and(Team.class, Member.class, "=").limit(1, 10).select();
        assertEquals(6L, page.getTotal());
    }

    @Test
    void andOfTheJoinStepAddsToTheOnCondition() throws Exception {
        // The cast exposes the join step's own and(...) methods, which add terms to the ON
        // condition rather than a where clause.
        BaseJPAJoinRepositoryComplt join = (BaseJPAJoinRepositoryComplt) repository.query(Team.class).inner(Member.class);
        join.on(Team.class, Member.class, "=");
        join.and(Team.class, Member.class, "=");
        // Member ids 11 to 16 all exceed team ids 1 to 3, so the extra term filters nothing and
        // the total stays 6.
        Page<Team> page = join.and(Member.class, "id", ">", Team.class, "id").limit(1, 10).select();
        assertEquals(6L, page.getTotal());
    }
}
