/*
 * An unchecked exception with no message, thrown for unrecognised kind values.
 */
package errors;

public final class UnsupportedKindException extends RuntimeException {
}
