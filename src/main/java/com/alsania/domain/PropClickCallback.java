package com.alsania.domain;

/** Told which item of a store list was tapped. */
public interface PropClickCallback<T> {

    void onItemClick(T item);
}
