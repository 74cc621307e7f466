/*
 * Describes a dialog to show through a type, an integer payload wrapped in DialogData and an
 * optional size. The two-argument constructor leaves sizeX and sizeY at 0, so a reader cannot tell
 * an unset size from an explicit zero. The size fields are public and can be changed later. Type
 * and data have only getters and are fixed once the event is built.
 */
package app.event;

public class DialogEvent {
    private DialogType type;
    private DialogData data;
    public int sizeX;
    public int sizeY;

    public DialogEvent(DialogType type, DialogData data) {
        this.type = type;
        this.data = data;
    }

    public DialogEvent(DialogType type, DialogData data, int sizeX, int sizeY) {
        this.type = type;
        this.data = data;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    public DialogData getData() {
        return data;
    }

    public DialogType getType() {
        return type;
    }

    public static class DialogData {
        private int value;
        public DialogData(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    public enum DialogType {
        SHOW_DIALOG
    }
}
