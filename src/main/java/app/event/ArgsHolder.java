/*
 * Wraps a variable-length argument list in a public array field that callers can read or replace.
 */
package app.event;

public class ArgsHolder {

    public Object[] args;

    public ArgsHolder(int none, Object... args) {
        this.args = args;
    }
}
