/*
 * Unchecked exception that carries only a message for an unauthorized outcome.
 */
package com.dravoria.exception;

public class UnauthorizedException extends RuntimeException{

    public UnauthorizedException(String message) {
        super(message);
    }

}
