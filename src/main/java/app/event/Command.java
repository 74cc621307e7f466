/*
 * Abstract command that reports a type, which can only be SET_RTC_STATE, and an argument array.
 */
package app.event;

public abstract class Command {

    public enum CommandType {
        SET_RTC_STATE
    }

    abstract public CommandType getType();

    abstract public Object[] getArgs();

}
