/*
 * Unchecked exception that carries only a detail message and is visible within this package.
 */
package com.dev.lei.util;

class InvalidKeyException extends RuntimeException {
    private static final long serialVersionUID = -2412232436238451574L;

    public InvalidKeyException(String detail) {
        super(detail);
    }
}
