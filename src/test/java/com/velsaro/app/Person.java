/*
 * Maps the person table used by the DAO tests, with personName stored in person_name.
 */
package com.velsaro.app;

import com.velsaro.db.target.Entity;
import com.velsaro.db.target.Fields;
import com.velsaro.db.target.Id;
import com.velsaro.db.target.NotNull;
import com.velsaro.db.target.NotQuery;

import java.util.Date;

import lombok.Data;

@Data
@Entity(name = "person")
public class Person {
    @Id
    private Long id;
    @Fields(name = "person_name")
    @NotNull(regox = "[a-z]+")
    private String personName;
    @Fields
    private Integer age;
    @Fields
    private Date birthday;
    @Fields
    @NotQuery
    private Integer total;

    public Person() {
    }

    /**
     * Leaves id, birthday and total null; PrimarySecondaryTest sets the id afterwards so the save
     * finds an existing row.
     */
    public Person(String name, Integer age) {
        this.personName = name;
        this.age = age;
    }
}
