package com.org.network.enums;

/**
 * Request kinds and the HTTP method each one uses.
 */
public enum RequestMethod {
    Get("GET"), Post("POST"), Upload("POST"), Download("GET");

    private final String value;

    RequestMethod(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
