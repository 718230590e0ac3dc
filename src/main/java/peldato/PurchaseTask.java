package peldato;

// Records a bought product in the store and saves it
final class PurchaseTask extends Thread {

    private ProductStore store;
    private int index;

    PurchaseTask(ProductStore store, String productId, int index, Runnable done) {
        this.store = store;
        this.index = index;
    }

    public final void run() {
        // An unknown product has no entry (index -1)
        if (index >= 0) {
            store.entryAt(index).bought = true;
            // Saving writes every entry of the store, not only this one.
            store.save();
        }
    }
}
