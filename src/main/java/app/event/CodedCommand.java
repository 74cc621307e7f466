/*
 * Pairs an integer code with an arbitrary argument array, both public and reassignable after
 * construction.
 */
package app.event;

public class CodedCommand {
    public int code;
    public Object[] args;

    public CodedCommand(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
