package app.pattern;

/**
 * Exception thrown when header is invalid.
 */
public class InvalidHeaderException extends RuntimeException {

    /**
     * Thrown by PatternData.parse when the first byte is zero.
     */
    public InvalidHeaderException() {
        super();
    }

}
