/*
 * Entity for the book table: id is the key, title must not be null, and authorId is marked for
 * joins.
 */
package com.example.demo;

import com.velsaro.db.target.Entity;
import com.velsaro.db.target.Fields;
import com.velsaro.db.target.Id;
import com.velsaro.db.target.Join;
import com.velsaro.db.target.NotNull;

import lombok.Data;

@Data
@Entity(name = "book")
public class Book {
    @Id
    private Long id;
    @Fields
    @NotNull
    private String title;
    @Fields
    @Join
    private Long authorId;
}
