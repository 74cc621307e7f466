/*
 * Pairs an integer code with an arbitrary argument array, both public and reassignable after
 * construction.
 */
package app.event;

public class CodedEvent {
    public int code;
    public Object[] args;
    public CodedEvent(int code,Object...args) {
        this.code = code;
        this.args = args;
    }
}
