/*
 * Turns an ObservableDialog's show and dismiss callbacks into DialogEvent emissions, so Rx streams
 * stop when the dialog is dismissed.
 */
package com.alsania.utils.lifecycle;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.subjects.BehaviorSubject;

public class DialogLifecycleProvider implements LifecycleProvider<DialogLifecycleProvider.DialogEvent> {
    /**
     * Set on the first dismiss and never cleared, so every later show replaces the subject.
     */
    private boolean dismissed;
    private BehaviorSubject<DialogEvent> subject = BehaviorSubject.create();

    public DialogLifecycleProvider(ObservableDialog observableDialog) {
        observableDialog.setOnShowListener(dialog -> {
            if (dismissed) {
                subject = BehaviorSubject.create();
            }
            subject.onNext(DialogEvent.SHOW);
        });
        observableDialog.setOnDismissListener(dialog -> {
            subject.onNext(DialogEvent.DISMISS);
            dismissed = true;
        });
    }

    @Override
    public LifecycleTransformer<DialogEvent> lifecycle() {
        // Binds to whichever subject is current at call time; streams bound before a replacement
        // still listen only to the old subject.
        return RxLifecycle.bindUntilEvent(subject, DialogEvent.DISMISS);
    }

    public enum DialogEvent {
        SHOW,
        DISMISS
    }
}
