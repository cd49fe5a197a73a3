/*
 * Lets a presenter hand itself to its view through attachView.
 */
package com.dev.lei.contract;

public interface Bindable<T> {
    void attachView(T view);
}
