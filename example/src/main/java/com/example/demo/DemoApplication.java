/*
 * Boots the demo as a Spring Boot application, scanning both the library's and the demo's packages
 * so their beans load together.
 */
package com.example.demo;

import com.velsaro.db.target.MainClass;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@MainClass
@SpringBootApplication(scanBasePackages = {"com.velsaro", "com.example.demo"})
public class DemoApplication {

    public static void main(String[] args) {
        SpringApplication.run(DemoApplication.class, args);
    }
}
