/*
 * Empty serializable type with no fields or behaviour of its own.
 */
package com.yixia.bean.user;

import java.io.Serializable;

public class PoUserFollow implements Serializable {
}
