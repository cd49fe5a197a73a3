/*
 * Base presenter type; implementations use start() to show their view's progress state.
 */
package com.dev.lei.presenter;

public interface BasePresenter {
    void start();
}
