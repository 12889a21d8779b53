package com.selvimex;

/**
 * Shared constants interface that app classes implement; none of its callers reads a member of
 * it yet.
 */
public interface Constants {
}
