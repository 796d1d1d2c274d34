/*
 * Maps the team table with ids supplied by the caller, and code as the @Join field paired with
 * Member's teamCode.
 */
package com.velsaro.app;

import com.velsaro.db.target.Entity;
import com.velsaro.db.target.Fields;
import com.velsaro.db.target.Id;
import com.velsaro.db.target.Join;

import lombok.Data;

@Data
@Entity(name = "team")
public class Team {
    @Id(automatic = false)
    private Long id;
    @Fields(name = "team_title")
    private String teamTitle;
    @Fields
    @Join
    private Long code;
}
