/*
 * Callback a loader invokes once when it is done, whether it succeeded or failed.
 */
package ch.ktf.ktf17.network;

public interface AsyncLoadCallback {
    void loaderFinished();
}
