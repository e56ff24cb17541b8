// Stand-in for the maker's security context (com.hp.api.security), which no registry serves:
// it holds what a TLS client needs.
package com.hp.api.security;

/**
 * The key store (the client's key and certificate) and the trust store (the certificates it
 * trusts) of a TLS client, each a file with its password.
 */
public class SecurityContext {

    private final String keyStorePath;
    private final String keyStorePassword;
    private final String trustStorePath;
    private final String trustStorePassword;

    public SecurityContext(String keyStorePath, String keyStorePassword,
                           String trustStorePath, String trustStorePassword) {
        this.keyStorePath = keyStorePath;
        this.keyStorePassword = keyStorePassword;
        this.trustStorePath = trustStorePath;
        this.trustStorePassword = trustStorePassword;
    }

    public String keyStorePath() {
        return keyStorePath;
    }

    public String keyStorePassword() {
        return keyStorePassword;
    }

    public String trustStorePath() {
        return trustStorePath;
    }

    public String trustStorePassword() {
        return trustStorePassword;
    }
}
