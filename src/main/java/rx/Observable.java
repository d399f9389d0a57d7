package rx;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * One value made by a Callable on the subscribeOn thread and handed to the Subscriber on the
 * observeOn thread (both the caller's thread unless given). A failure is printed and nothing is
 * handed on.
 */
public class Observable<T> {
    private final Callable<T> source;
    private Executor subscribeOn = Runnable::run;
    private Executor observeOn = Runnable::run;

    public Observable(Callable<T> source) {
        this.source = source;
    }

    public Observable<T> subscribeOn(Executor executor) {
        subscribeOn = executor;
        return this;
    }

    public Observable<T> observeOn(Executor executor) {
        observeOn = executor;
        return this;
    }

    public void subscribe(Subscriber<T> subscriber) {
        subscribeOn.execute(() -> {
            try {
                T value = source.call();
                observeOn.execute(() -> subscriber.onNext(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
