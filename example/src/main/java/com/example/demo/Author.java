/*
 * Entity for the author table, with id marked as both its key and its join field.
 */
package com.example.demo;

import com.velsaro.db.target.Entity;
import com.velsaro.db.target.Fields;
import com.velsaro.db.target.Id;
import com.velsaro.db.target.Join;

import lombok.Data;

@Data
@Entity(name = "author")
public class Author {
    @Id
    @Join
    private Long id;
    @Fields
    private String name;
}
