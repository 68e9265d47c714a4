package com.yixia.base.net.exception;

/**
 * Reported instead of sending a request while the device has no network.
 */
public class NetWorkInvalidException extends Exception {
}
