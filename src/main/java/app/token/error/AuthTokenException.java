/*
 * Exception carrying only a message, which goes straight to BaseException.
 */
package app.token.error;

import app.BaseException;

public class AuthTokenException extends BaseException {
    public AuthTokenException(String message) {
        super(message);
    }
}
