// Stand-in for AMap search's exception: the place service could not be asked or gave an error.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
