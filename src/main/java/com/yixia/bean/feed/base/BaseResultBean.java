/*
 * An empty Serializable class with no fields or methods of its own.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

public class BaseResultBean implements Serializable {
}
