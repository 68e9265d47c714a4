package com.yixia.fragmentmanager.helper;

/**
 * Receives the fragment-transaction faults the stack does not throw (see FragmentStackManager).
 */
public interface ExceptionHandler {
    void onException(Exception e);
}
