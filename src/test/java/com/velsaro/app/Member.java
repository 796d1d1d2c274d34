/*
 * Maps the member table; teamCode is the @Join field that a no-argument on() pairs with Team's
 * code.
 */
package com.velsaro.app;

import com.velsaro.db.target.Entity;
import com.velsaro.db.target.Fields;
import com.velsaro.db.target.Id;
import com.velsaro.db.target.Join;

import lombok.Data;

@Data
@Entity(name = "member")
public class Member {
    @Id
    private Long id;
    @Fields(name = "member_name")
    private String memberName;
    @Fields
    @Join
    private Long teamCode;
}
