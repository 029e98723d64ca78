/*
 * Tells a caller on the main thread whether configuration loading finished, from network or from
 * storage, or failed.
 */
package ch.ktf.ktf17.network;

public interface ConfigurationLoaderCallback {
    void configLoaderDidFinish();

    void configLoaderDidFail();
}
