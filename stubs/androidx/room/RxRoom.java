/* Stands in for androidx.room.RxRoom of room-rxjava2 2.6.1 (not served): createSingle, which the Room-generated DAOs call. */
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {

    /**
     * A Single that runs the query on each subscription; a null result is an error.
     */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
