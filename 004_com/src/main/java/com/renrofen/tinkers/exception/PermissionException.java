/*
 * Checked exception that carries only a text message.
 */
package com.renrofen.tinkers.exception;

public class PermissionException extends Exception {
    public PermissionException(String message) {
        super(message);
    }
}
