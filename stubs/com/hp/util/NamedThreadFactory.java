// Stand-in for the maker's thread factory (com.hp.util), which no registry serves:
// only the members this project calls.
package com.hp.util;

import java.util.concurrent.ThreadFactory;

/**
 * Makes threads that carry the given name.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name);
    }
}
