package com.yixia.fragmentmanager;

import com.yixia.fragmentmanager.helper.ExceptionHandler;

/**
 * App-wide settings of the fragment stack. A failed transaction (e.g. after the host saved its state) is
 * thrown in debug mode, else handed to the handler, then committed allowing state loss.
 */
public class FragmentStackManager {
    private static volatile FragmentStackManager instance;

    private final int mode;
    private final boolean debug;
    private final ExceptionHandler exceptionHandler;

    private FragmentStackManager(Builder builder) {
        mode = builder.mode;
        debug = builder.debug;
        exceptionHandler = builder.exceptionHandler;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The installed settings, or defaults (not debug, no handler) when nothing was installed.
     */
    static FragmentStackManager get() {
        FragmentStackManager m = instance;
        return m != null ? m : new Builder().build();
    }

    /**
     * Reports a transaction fault: thrown in debug mode, otherwise passed to the handler if any.
     */
    void report(RuntimeException e) {
        if (debug) {
            throw e;
        }
        if (exceptionHandler != null) {
            exceptionHandler.onException(e);
        }
    }

    public static class Builder {
        private int mode;
        private boolean debug;
        private ExceptionHandler exceptionHandler;

        /**
         * How the stack is shown while debugging; kept with the settings, nothing draws it.
         */
        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setExceptionHandler(ExceptionHandler handler) {
            this.exceptionHandler = handler;
            return this;
        }

        FragmentStackManager build() {
            return new FragmentStackManager(this);
        }

        /**
         * Makes these settings the app-wide ones and returns them.
         */
        public FragmentStackManager install() {
            instance = build();
            return instance;
        }
    }
}
