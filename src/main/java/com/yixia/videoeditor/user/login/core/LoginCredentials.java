/*
 * Supplies the phone and password that SinaLoginManager.loginWithPhone validates before it logs
 * in.
 */
package com.yixia.videoeditor.user.login.core;

public interface LoginCredentials {
    String getPhone();
    String getPassword();
}
