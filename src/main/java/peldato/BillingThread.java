package peldato;

// Loads the product store, then calls the callback
final class BillingThread extends Thread {

    private ProductStore store;
    private Runnable callback;

    BillingThread(ProductStore store, Runnable callback) {
        this.store = store;
        this.callback = callback;
    }

    public final void run() {
        // The callback runs on this same thread, only after load returns.
        store.load();
        callback.run();
    }
}
