/*
 * Stand-in for Android's "Crypto" security provider, which Android 9 and later and the JVM lack:
 * its SHA1PRNG is the JVM's. Runs and tests register it through crypto.security beside this file
 * (-Djava.security.properties in surefire's argLine).
 */
package org.apache.harmony.security.provider.crypto;

import java.security.Provider;

/**
 * The provider "Crypto" with one service, SecureRandom SHA1PRNG, handed on to the JVM's SHA1PRNG
 * (seeded before its first use it gives the same bytes for the same seed, as Android's did).
 */
public final class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", 1.0, "Stand-in for Android's Crypto provider: SHA1PRNG");
        put("SecureRandom.SHA1PRNG", "sun.security.provider.SecureRandom");
    }
}
