package com.zennerix.diting;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Component scanning starts at this package, so the controllers under com.zennerix.diting.web are
 * picked up without explicit registration.
 */
@SpringBootApplication
public class DitingApplication {

    public static void main(String[] args) {
        SpringApplication.run(DitingApplication.class, args);
    }
}
