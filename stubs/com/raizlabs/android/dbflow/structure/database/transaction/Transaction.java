/* Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which is not served: the members this app calls, over Android SQLite. */
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Runs an ITransaction inside one SQLite transaction on a background thread, then calls success or
 * error on the main thread.
 */
public class Transaction {
    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    private final Builder builder;

    private Transaction(Builder builder) {
        this.builder = builder;
    }

    public void execute() {
        // Each execute starts its own thread, so two transactions may overlap and finish out of
        // order, while DBFlow runs them one by one on a single background queue.
        new Thread(() -> {
            Throwable failure = null;
            DatabaseWrapper wrapper = builder.database.getWritableDatabase();
            SQLiteDatabase db = wrapper.getDatabase();
            db.beginTransaction();
            try {
                builder.transaction.execute(wrapper);
                db.setTransactionSuccessful();
            } catch (Throwable t) {
                failure = t;
            } finally {
                db.endTransaction();
            }
            final Throwable error = failure;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (error == null) {
                    if (builder.success != null) builder.success.onSuccess(this);
                } else if (builder.error != null) {
                    builder.error.onError(this, error);
                }
            });
        }, "dbflow-transaction").start();
    }

    public static class Builder {
        private final ITransaction transaction;
        private final DatabaseDefinition database;
        private Success success;
        private Error error;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
