package app.pattern;

/**
 * Exception thrown when div counts are invalid.
 */
public class InvalidDivCountException extends RuntimeException {

    /**
     * Thrown by PatternData.parse when a div count is zero or odd.
     */
    public InvalidDivCountException(String s) {
        super(s);
    }

}
