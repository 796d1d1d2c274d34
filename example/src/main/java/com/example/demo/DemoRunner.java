/*
 * At start-up, recreates the author and book tables and saves one author and one book linked by
 * the author's generated id. It then logs a lookup by id, a default page of books and a left join
 * of books with authors. Each call goes through the library's DAO layer, so its SQL and
 * data-source output show up in the log.
 */
package com.example.demo;

import com.velsaro.db.service.imple.BaseDaoRepository;
import com.velsaro.util.datawrap.Page;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

/**
 * Creates the tables and makes a few calls, so that the data-source block, the SQL log and the Druid console
 * (http://localhost:8080/druid, login printed at start-up) have something to show.
 */
@Component
public class DemoRunner implements CommandLineRunner {

    private static final Logger logger = LoggerFactory.getLogger(DemoRunner.class);

    @Autowired
    private BookDao bookDao;

    @Autowired
    private BaseDaoRepository repository;

    @Override
    public void run(String... args) throws Exception {
        // Dropping first lets every start begin from empty tables; all four statements go in one
        // batch.
        bookDao.batchUpdate("drop table if exists book", "drop table if exists author",
                "create table author (id bigint auto_increment primary key, name varchar(50))",
                "create table book (id bigint auto_increment primary key, title varchar(100), authorId bigint)");

        Author author = new Author();
        author.setName("Lu Xun");
        bookDao.save(author);
        Book book = new Book();
        book.setTitle("Call to Arms");
        // Read only after save, which fills in the generated key on the entity it is given.
        book.setAuthorId(author.getId());
        bookDao.save(book);

        logger.info("found: {}", bookDao.findEntity(Book.class, book.getId()));
        Page<Book> page = bookDao.query(new Page(), Book.class);
        logger.info("page: {} of {}", page.getData(), page.getTotal());
        Page<Book> joined = repository.query(Book.class).left(Author.class).on()
                .where(Book.class, "id", "> 0").limit(1, 10).select();
        logger.info("joined: {} of {}", joined.getData(), joined.getTotal());
    }
}
