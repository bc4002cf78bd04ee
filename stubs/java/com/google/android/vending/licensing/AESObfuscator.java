// Stand-in for the licensing library's AESObfuscator: holds no key, as this stand-in caches no answer.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
