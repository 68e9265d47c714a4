/*
 * Declares an int setting that is read by reflection from an API method at runtime.
 */
package com.yixia.annotation.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Request type handed to RequestOptions.setRequestType.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Timeout {

    /**
     * Has no default, so every use must supply a number.
     */
    int value();
}
