/*
 * Produces an int request id by hashing a freshly generated random UUID.
 */
package com.renrato.jsevaluator;

import java.util.UUID;

public class RequestIdGenerator {

    public int generate() {
        return UUID.randomUUID().hashCode();
    }
}
