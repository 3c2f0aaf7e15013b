/*
 * Outcomes an authentication attempt can report to its caller.
 */
package app.security;

public enum AuthResult {
    OK,
    WRONG,
    LOCKED_OUT,
    NOT_CONFIGURED
}
