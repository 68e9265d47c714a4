package com.yixia.bean;

/**
 * Marker for data classes whose field names must stay as they are (Gson fills them by name).
 */
public interface DontObs {
}
