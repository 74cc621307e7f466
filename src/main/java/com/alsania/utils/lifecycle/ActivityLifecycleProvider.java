/*
 * Relays every lifecycle event of a ComponentActivity into a BehaviorSubject, so Rx streams can be
 * cut off when the activity is destroyed.
 */
package com.alsania.utils.lifecycle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.subjects.BehaviorSubject;

public class ActivityLifecycleProvider implements LifecycleProvider<Lifecycle.Event> {
    private final BehaviorSubject<Lifecycle.Event> subject = BehaviorSubject.create();

    public ActivityLifecycleProvider(ComponentActivity activity) {
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> subject.onNext(event));
    }

    @Override
    public LifecycleTransformer<Lifecycle.Event> lifecycle() {
        // Streams bound here complete on ON_DESTROY. The subject replays its latest event, so a
        // stream bound after destruction ends at once.
        return RxLifecycle.bindUntilEvent(subject, Lifecycle.Event.ON_DESTROY);
    }
}
