package effects.gl;

/**
 * The rendering session of a live stream: the processed camera textures of the front (main) and
 * back (secondary) channels are handed to the session listener.
 */
public class StreamSession {

    public interface SessionListener {
        void onFrontFrame(int textureId);

        void onBackFrame(int textureId);
    }

    private volatile SessionListener sessionListener;

    public void setSessionListener(SessionListener listener) {
        this.sessionListener = listener;
    }

    public void deliverFrontFrame(int textureId) {
        SessionListener listener = sessionListener;
        if (listener != null) {
            listener.onFrontFrame(textureId);
        }
    }

    public void deliverBackFrame(int textureId) {
        SessionListener listener = sessionListener;
        if (listener != null) {
            listener.onBackFrame(textureId);
        }
    }
}
