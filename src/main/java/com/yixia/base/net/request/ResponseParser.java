/*
 * Turns a raw response string into a typed result and may throw IOException.
 */
package com.yixia.base.net.request;

import java.io.IOException;

public interface ResponseParser<Res> {

    Res parse(String rawData) throws IOException;

}
