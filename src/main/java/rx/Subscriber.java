package rx;

/**
 * Receives the value of an Observable, on the thread given to observeOn.
 */
public interface Subscriber<T> {
    void onNext(T value);
}
