package com.alsania.utils.lifecycle;

import android.view.View;

import d.t.a.b_2;

import e.a.m.c_2;
import e.a.q.a_2;

/**
 * Emits ATTACH and DETACH every time the view attaches or detaches, so one instance can see
 * several cycles. lifecycle() ends on DETACH.
 */
public class ViewLifecycleProvider implements LifecycleProvider<ViewLifecycleProvider.ViewEvent> {
    private final a_2<ViewEvent> subject = a_2.o();

    public ViewLifecycleProvider(View view) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                subject.a(ViewEvent.ATTACH);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                subject.a(ViewEvent.DETACH);
            }
        });
    }

    @Override
    public d.t.a.a_2<ViewEvent> lifecycle() {
        return d.t.a.c_2.b(subject, ViewEvent.DETACH);
    }

    static {
        // ATTACH pairs with DETACH. Binding while detached throws b_2.
        c_2<ViewEvent, ViewEvent> correspondingEvents =
                event -> {
                    switch (event) {
                        case ATTACH: {
                            return ViewEvent.DETACH;
                        }
                        case DETACH: {
                            throw new b_2("Cannot bind to View lifecycle when outside of it.");
                        }
                        default: {
                            throw new UnsupportedOperationException("Binding to " + event + " not yet implemented");
                        }
                    }
                };
    }

    public enum ViewEvent {
        ATTACH,
        DETACH
    }
}
