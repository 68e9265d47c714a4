/*
 * Integer codes for the stats payload, grouped in nested classes by what they label: content kind,
 * play start or end, quality, platform, send mode and network type. The fields are static but not
 * final, so each code is read at the moment it is used. DeliverRecord compares its source against
 * ContentType.live.
 */
package com.yixia.deliver.stats;

public class DeliverConstants {

    public static class ContentType {
        public static int video = 1;
        public static int live = 3;
        public static int card = 4;
        public static int ad = 5;
        public static int topic = 8;
        public static int user = 10;
        public static int music = 7;
        public static int banner = 11;
        public static int feed = 17;
        public static int story = 24;
    }

    public static class PlayState {
        public static int start = 1;
        public static int end = 2;
    }

    public static class Quality {
        public static int standard = 1;
        public static int high = 2;
    }

    public static class Platform {
        public static int android = 1;
        public static int ios = 2;
    }

    /**
     * SendMode values 0 and 1 match the labels that DeliverUtils.saveInCache logs for a cache
     * entry's type.
     */
    public static class SendMode {
        public static int instantly = 0;
        public static int timing = 1;
        public static int manual = 2;
    }

    public static class NetworkType {
        public static int unknown = -1;
        public static int wifi = 1;
        public static int mobile = 2;
        public static int other = 3;
    }

}
