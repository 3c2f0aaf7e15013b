package common;

/**
 * Base of the lock task results: DisabledState, AlreadyActiveState, StartedFull, RequestedPinning, Failed.
 */
public abstract class Outcome {
}
