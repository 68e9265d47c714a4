// Stand-in for RongCloud IMKit's context. The chat stand-in needs no server connection or set-up,
// so it is always there.
package io.rong.imkit;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();

    public static RongContext getInstance() {
        return INSTANCE;
    }
}
