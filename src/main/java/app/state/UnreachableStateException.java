package app.state;

/**
 * Thrown by a switch over an enum's ordinal when no branch matches.
 */
public final class UnreachableStateException extends RuntimeException {
}
