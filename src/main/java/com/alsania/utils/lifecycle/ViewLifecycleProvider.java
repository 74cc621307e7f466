/*
 * Emits ATTACH and DETACH as the given view joins or leaves a window, and ends bound Rx streams on
 * DETACH.
 */
package com.alsania.utils.lifecycle;

import android.view.View;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.subjects.BehaviorSubject;

public class ViewLifecycleProvider implements LifecycleProvider<ViewLifecycleProvider.ViewEvent> {
    private final BehaviorSubject<ViewEvent> subject = BehaviorSubject.create();

    public ViewLifecycleProvider(View view) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                subject.onNext(ViewEvent.ATTACH);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                subject.onNext(ViewEvent.DETACH);
            }
        });
    }

    @Override
    public LifecycleTransformer<ViewEvent> lifecycle() {
        // The subject replays its latest event, so a stream bound while the view is detached ends
        // immediately. A later reattach does not restart streams that already ended.
        return RxLifecycle.bindUntilEvent(subject, ViewEvent.DETACH);
    }

    public enum ViewEvent {
        ATTACH,
        DETACH
    }
}
