package app;

/**
 * Base of the library's checked exceptions; carries only a message.
 */
public class BaseException extends Exception {
    /**
     * Passes the message to Exception unchanged, so getMessage returns exactly it.
     */
    public BaseException(String message) {
        super(message);
    }
}
