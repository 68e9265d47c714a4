// Stand-in for RongCloud push's conversation types, with the name used in conversation URIs.
package io.rong.push;

public class RongPushClient {
    public enum ConversationType {
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
