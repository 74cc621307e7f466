/*
 * Supplies an RxLifecycle transformer that ends streams at an event of type E.
 */
package com.alsania.utils.lifecycle;

import com.trello.rxlifecycle2.LifecycleTransformer;

public interface LifecycleProvider<E> {
    LifecycleTransformer<E> lifecycle();
}
