package com.alsania.utils.lifecycle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.trello.rxlifecycle2.OutsideLifecycleException;

import io.reactivex.functions.Function;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Forwards every Lifecycle event of the activity to subject. lifecycle() uses ON_DESTROY as its
 * end event.
 */
public class ActivityLifecycleProvider implements LifecycleProvider<Lifecycle.Event> {
    private final BehaviorSubject<Lifecycle.Event> subject = BehaviorSubject.create();

    public ActivityLifecycleProvider(ComponentActivity activity) {
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> subject.onNext(event));
    }

    @Override
    public LifecycleTransformer<Lifecycle.Event> lifecycle() {
        return RxLifecycle.bindUntilEvent(subject, Lifecycle.Event.ON_DESTROY);
    }

    static {
        // Pairs each event with the one that ends it, for example ON_RESUME→ON_PAUSE and
        // ON_PAUSE→ON_STOP. Binding at ON_DESTROY throws OutsideLifecycleException, and ON_ANY is rejected.
        Function<Lifecycle.Event, Lifecycle.Event> correspondingEvents =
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
                            throw new OutsideLifecycleException("Cannot bind to Activity lifecycle when outside of it.");
                        }
                        case ON_ANY:
                        default: {
                            throw new UnsupportedOperationException("Binding to " + event + " not yet implemented");
                        }
                    }
                };
    }
}
