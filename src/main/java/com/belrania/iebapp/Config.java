/*
 * Shares string constants: a message key name and a Google project id.
 */
package com.belrania.iebapp;

public interface Config {

    String MESSAGE_KEY = "message";

    // Google project id
    String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
}
