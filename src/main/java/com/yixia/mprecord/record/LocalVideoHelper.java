package com.yixia.mprecord.record;

/**
 * Held by the gallery view; it has no work of its own there.
 */
public class LocalVideoHelper {
}
