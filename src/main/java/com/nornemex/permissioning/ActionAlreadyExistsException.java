package com.nornemex.permissioning;

public class ActionAlreadyExistsException extends RuntimeException {
    ActionAlreadyExistsException(String string) {
        super(string);
    }
}
