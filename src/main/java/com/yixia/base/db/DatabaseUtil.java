/*
 * Groups a two-value enum of operations, ADD and DELETE.
 */
package com.yixia.base.db;

public class DatabaseUtil {

    /**
     * 操作枚举
     */
    public enum OPERATION_TYPE{
        ADD,
        DELETE,
    }
}
