package app.media.common.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler of the given (main) looper.
 */
public class MainThreadHandler extends Handler {

    public MainThreadHandler(Looper looper) {
        super(looper);
    }
}
