/*
 * Untyped view over the person table, marked custom and carrying no field annotations; total is a
 * BigInteger here.
 */
package com.velsaro.app;

import com.velsaro.db.target.Entity;

import java.math.BigInteger;
import java.util.Date;

import lombok.Data;

@Data
@Entity(name = "person", custom = true)
public class PersonView {
    private Long id;
    private String personName;
    private Integer age;
    private Date birthday;
    private BigInteger total;
}
