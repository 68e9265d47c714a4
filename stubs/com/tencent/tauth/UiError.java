// Stand-in for the QQ SDK's error value (the sign-in stand-in never answers with an error).
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
}
