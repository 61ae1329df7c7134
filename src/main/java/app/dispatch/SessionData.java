package app.dispatch;

/**
 * Two values handed together to a handler; DeferredAction's kind 0 passes them on.
 */
public final class SessionData {

    /** Receives the two values of a SessionData. */
    public interface Handler {
        void handle(Object first, Object second);
    }

    public final Handler handler;
    public final Object first;
    public final Object second;

    public SessionData(Handler handler, Object first, Object second) {
        this.handler = handler;
        this.first = first;
        this.second = second;
    }
}
