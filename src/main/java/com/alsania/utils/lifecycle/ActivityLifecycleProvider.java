package com.alsania.utils.lifecycle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import d.t.a.b_2;

import e.a.m.c_2;
import e.a.q.a_2;

/**
 * Forwards every Lifecycle event of the activity to subject. lifecycle() uses ON_DESTROY as its
 * end event.
 */
public class ActivityLifecycleProvider implements LifecycleProvider<Lifecycle.Event> {
    private final a_2<Lifecycle.Event> subject = a_2.o();

    public ActivityLifecycleProvider(ComponentActivity activity) {
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> subject.a(event));
    }

    @Override
    public d.t.a.a_2<Lifecycle.Event> lifecycle() {
        return d.t.a.c_2.b(subject, Lifecycle.Event.ON_DESTROY);
    }

    static {
        // Pairs each event with the one that ends it, for example ON_RESUME→ON_PAUSE and
        // ON_PAUSE→ON_STOP. Binding at ON_DESTROY throws b_2, and ON_ANY is rejected.
        c_2<Lifecycle.Event, Lifecycle.Event> correspondingEvents =
                event -> {
                    switch (event) {
                        case ON_CREATE: {
                            return Lifecycle.Event.ON_DESTROY;
                        }
                        case ON_START: {
                            return Lifecycle.Event.ON_STOP;
                        }
                        case ON_RESUME: {
                            return Lifecycle.Event.ON_PAUSE;
                        }
                        case ON_PAUSE: {
                            return Lifecycle.Event.ON_STOP;
                        }
                        case ON_STOP: {
                            return Lifecycle.Event.ON_DESTROY;
                        }
                        case ON_DESTROY: {
                            throw new b_2("Cannot bind to Activity lifecycle when outside of it.");
                        }
                        case ON_ANY:
                        default: {
                            throw new UnsupportedOperationException("Binding to " + event + " not yet implemented");
                        }
                    }
                };
    }
}
