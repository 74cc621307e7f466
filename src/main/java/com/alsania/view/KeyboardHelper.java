package com.alsania.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * Tells when the soft keyboard opens or closes in a window, from the height of the window's
 * visible part: when more than a quarter of the screen is covered, the keyboard is taken as shown.
 */
public class KeyboardHelper {

    /** Either pair of names may be implemented; both are called. */
    public interface KeyboardListener {
        default void onKeyboardShown(int keyboardHeight) {
        }

        default void onKeyboardHidden(int keyboardHeight) {
        }

        default void keyBoardShow(int keyboardHeight) {
        }

        default void keyBoardHide(int keyboardHeight) {
        }
    }

    public static ViewTreeObserver.OnGlobalLayoutListener observe(Window window, final KeyboardListener listener) {
        final View decor = window.getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int screenHeight = decor.getRootView().getHeight();
                int keyboardHeight = screenHeight - visible.bottom;
                boolean nowShown = screenHeight > 0 && keyboardHeight > screenHeight / 4;
                if (nowShown == shown) return;
                shown = nowShown;
                if (nowShown) {
                    listener.onKeyboardShown(keyboardHeight);
                    listener.keyBoardShow(keyboardHeight);
                } else {
                    listener.onKeyboardHidden(keyboardHeight);
                    listener.keyBoardHide(keyboardHeight);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener addKeyboardListener(Window window, KeyboardListener listener) {
        return observe(window, listener);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener setKeyboardListener(Window window, KeyboardListener listener) {
        return observe(window, listener);
    }
}
