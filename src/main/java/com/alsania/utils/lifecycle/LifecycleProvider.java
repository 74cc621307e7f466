package com.alsania.utils.lifecycle;

import d.t.a.a_2;

/**
 * Each shown implementation passes its closing event (ON_DESTROY, DISMISS or DETACH) to
 * lifecycle().
 */
public interface LifecycleProvider<E> {
    a_2<E> lifecycle();
}
