/*
 * Lock levels, from FULL through PINNED to NONE in declaration order.
 */
package app.security;

public enum LockMode {
    FULL,
    PINNED,
    NONE
}
