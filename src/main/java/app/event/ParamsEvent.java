/*
 * Carries a stream action together with a StreamData payload, a raw argument array, or neither.
 * Each constructor sets the type and at most one of data or args, so the other stays null. A
 * reader must use the getter that matches how the event was built. Overload choice decides which
 * form applies: a single StreamData argument selects the StreamData constructor, while any other
 * arguments are collected into args.
 */
package app.event;

public class ParamsEvent{
    public static class StreamData {
        private boolean flag;
        private Object[] params;

        public StreamData(String s) {
        }
        /**
         * A single boolean argument resolves to this constructor instead of the varargs one, so
         * flag is set and params stays null.
         */
        public StreamData(boolean flag) {
            this.flag = flag;
        }

        /**
         * Reached for any other argument list; calling with no arguments at all gives an empty
         * params array, and flag stays false.
         */
        public StreamData(Object ... params) {
            this.params = params;
        }

        public Object[] getParams() {
            return params;
        }

        public boolean getFlag() {
            return flag;
        }
    }

    public enum StreamAction{SET_PARAMS,START_STREAM,START_RTC,STOP_RTC,SET_MUTE_AUDIO,SET_CAMERA_MIRROR,TOGGLE_TORCH,SWITCH_CAMERA,SHOW_MAGIC_PROP,
        HIDE_MAGIC_PROP,USE_FACE_UNITY_PROP,ERASE_FACE_UNITY_PROP,USE_FACE_UNITY_PROP_BY_ANCHOR,CHANGE_LAYOUT_TO_PK_MODE,
        CHANGE_LAYOUT_TO_FULL_SCREEN,IS_PK_FAILED_STATE,BEAUTY_CODE_WHITE,BEAUTY_WARM_WHITE,
        BEAUTY_WARM,BEAUTY_SU_LIAN,BEAUTY_ROUND_EYE,BEAUTY_CLEAR,BEAUTY_FEN_NEN,BEAUTY_RED,BEAUTY_SAI,BEAUTY_YAN_JU}

    private StreamAction type;
    private StreamData data;
    private Object[] args;

    public ParamsEvent(StreamAction type) {
        this.type = type;
    }

    public ParamsEvent(StreamAction type, StreamData data) {
        this.type = type;
        this.data = data;
    }

    public ParamsEvent(StreamAction type, Object ... args) {
        this.type = type;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public StreamData getData() {
        return data;
    }

    public StreamAction getType() {

        return type;
    }
}
