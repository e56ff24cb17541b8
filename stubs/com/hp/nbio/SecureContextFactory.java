// Stand-in for the maker's TLS context factory (com.hp.nbio), which no registry serves:
// only the members this project calls, done with the JDK's own TLS classes.
package com.hp.nbio;

import com.hp.api.security.SecurityContext;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Loads the key store and trust store named by a security context into a TLS context. An
 * exception met while loading is kept, not thrown.
 */
public class SecureContextFactory {

    private final List<Exception> errors = new ArrayList<>();
    private SSLContext context;

    public SecureContextFactory(SecurityContext sc) {
        try {
            char[] keyPass = sc.keyStorePassword().toCharArray();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(KeyStore.getInstance(new File(sc.keyStorePath()), keyPass), keyPass);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(KeyStore.getInstance(new File(sc.trustStorePath()),
                    sc.trustStorePassword().toCharArray()));

            context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        } catch (Exception e) {
            errors.add(e);
        }
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public List<Exception> getErrors() {
        return errors;
    }

    /**
     * Returns the TLS context, or null when loading failed.
     */
    public SSLContext secureContext() {
        return context;
    }
}
