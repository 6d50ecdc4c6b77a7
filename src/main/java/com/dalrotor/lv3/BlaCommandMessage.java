/*
 * Holds one command as an array of string tokens in a public field.
 */
package com.dalrotor.lv3;

public class BlaCommandMessage {
    public String[] command;

    public BlaCommandMessage(String[] command) {
        this.command = command;
    }
};
