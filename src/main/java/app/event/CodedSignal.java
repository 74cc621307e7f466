/*
 * Pairs an integer code with an arbitrary argument array, both public and reassignable after
 * construction.
 */
package app.event;

public class CodedSignal {
    public int code;
    public Object[] args;
    public CodedSignal(int code,Object...args) {
        this.code = code;
        this.args = args;
    }
}
