/*
 * Groups two plain holders: plugin options fixed at construction, apart from an enabled flag that
 * starts false until setEnabled, and a plugin info type that exposes only its name.
 */
package com.yixia.plugin.params;

public class PluginParams {

    public static class PluginOptions {
        private int type;
        private boolean enabled;
        private boolean cacheable;
        private int timeout;

        public PluginOptions(int type, boolean cacheable, int timeout) {
            this.type = type;
            this.cacheable = cacheable;
            this.timeout = timeout;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static class PluginInfo2 {

        private String name;

        public String getName() {
            return name;
        }
    }
}
