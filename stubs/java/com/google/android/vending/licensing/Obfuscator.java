// Stand-in for the licensing library's Obfuscator: the type a policy takes to store cached answers.
package com.google.android.vending.licensing;

public interface Obfuscator {
}
