// Stand-in for the outside streaming SDK (com.veldano.streaming), which is not served; no streaming server here.
package com.veldano.streaming;

import com.veldano.streaming.config.R5Configuration;

public class R5Connection {
    private final R5Configuration configuration;

    public R5Connection(R5Configuration configuration) {
        this.configuration = configuration;
    }

    public R5Configuration getConfiguration() {
        return configuration;
    }
}
