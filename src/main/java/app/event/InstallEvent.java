/*
 * Carries an install or update action with optional arguments. A call that passes the action alone
 * resolves to the first constructor, not the varargs one, so args is left null rather than an
 * empty array.
 */
package app.event;

public class InstallEvent {

    public enum InstallAction {
        INSTALL_APK, UPDATE_APP
    }

    public InstallAction action;
    public Object[] args;

    public InstallEvent(InstallAction action) {
        this.action = action;
    }

    public InstallEvent(InstallAction action, Object... args) {
        this.action = action;
        this.args = args;
    }
}
