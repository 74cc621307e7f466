package com.alsania.utils.lifecycle;

import e.a.m.c_2;
import e.a.q.a_2;

public class DialogLifecycleProvider implements LifecycleProvider<DialogLifecycleProvider.DialogEvent> {
    /**
     * Set on the first dismiss and never cleared, so every later show starts a new subject.
     */
    private boolean dismissed;
    private a_2<DialogEvent> subject = a_2.o();

    public DialogLifecycleProvider(ObservableDialog observableDialog) {
        observableDialog.setOnShowListener(dialog -> {
            if (dismissed) {
                // Later events reach only the new instance. lifecycle() results taken earlier were
                // built from the old one.
                subject = a_2.o();
            }
            subject.a(DialogEvent.SHOW);
        });
        observableDialog.setOnDismissListener(dialog -> {
            subject.a(DialogEvent.DISMISS);
            dismissed = true;
        });
    }

    @Override
    public d.t.a.a_2<DialogEvent> lifecycle() {
        return d.t.a.c_2.b(subject, DialogEvent.DISMISS);
    }

    static {
        // SHOW pairs with DISMISS, and binding after DISMISS throws.
        c_2<DialogEvent, DialogEvent> correspondingEvents =
                event -> {
                    switch (event) {
                        case SHOW: {
                            return DialogEvent.DISMISS;
                        }
                        case DISMISS: {
                            throw new d.t.a.b_2("Cannot bind to Dialog lifecycle when outside of it.");
                        }
                        default: {
                            throw new UnsupportedOperationException("Binding to " + event + " not yet implemented");
                        }
                    }
                };
    }

    public enum DialogEvent {
        SHOW,
        DISMISS
    }
}
