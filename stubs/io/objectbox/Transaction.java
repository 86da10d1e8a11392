// Stand-in for the ObjectBox Java API (io.objectbox), an in-memory store: the native library that
// ObjectBox needs is not served for every machine.
package io.objectbox;

/**
 * A native store transaction. The in-memory store has none: it runs a transaction as one
 * synchronized block ({@link BoxStore#runInTx}). The type stays for the signature of
 * {@link io.objectbox.internal.CursorFactory}.
 */
public class Transaction {
    private Transaction() {
    }
}
