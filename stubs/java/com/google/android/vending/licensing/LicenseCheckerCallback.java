// Stand-in for the licensing library's LicenseCheckerCallback: how a licence check answers.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
