package cloud.pelnevan.api;

/**
 * A stored row could not be read into the cursor's window (for example, a row larger than the
 * window). Unchecked, because PNDTracker calls Storage outside try blocks and catches this only
 * where it can defer the work (upload, initialize).
 */
public class CursorWindowException extends RuntimeException {
    public CursorWindowException(String message, Throwable cause) {
        super(message, cause);
    }
}
