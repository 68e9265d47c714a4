/*
 * Empty serializable class with no fields or methods, so its instances carry only their type.
 */
package com.yixia.bean.map;

import java.io.Serializable;

public class MapLocation implements Serializable {
}
