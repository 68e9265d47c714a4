/*
 * Serializable video metadata with dimensions that default to a 360 by 360 frame.
 */
package com.yixia.mprecord.bean;

import com.yixia.bean.DontObs;

import java.io.Serializable;

public class MediaInfo implements DontObs, Serializable {

    public int videoWidth = 360;
    public int videoHeight = 360;
    public int orientation = 0;
    public int during;
    public String numVideoStreams;
}
