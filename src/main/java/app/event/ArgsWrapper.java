/*
 * Wraps a variable-length argument list in a public array field that callers can read or replace.
 */
package app.event;

public class ArgsWrapper {
    public Object[] args;
    public ArgsWrapper(int none,Object...args) {
        this.args = args;
    }
}
