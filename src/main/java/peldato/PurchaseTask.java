package peldato;

// Records a bought product in the store and saves it
final class PurchaseTask extends Thread {

    private ProductStore store;
    private String productId;
    private int index;
    private Runnable done;

    PurchaseTask(ProductStore store, String productId, int index, Runnable done) {
        this.store = store;
        this.productId = productId;
        this.index = index;
        this.done = done;
    }

    public final void run() {
        if (index >= 0) {
            store.entryAt(index).bought = true;
            store.save();
        } else {
            System.out.println("Unknown product bought " + productId);
        }
        if (done != null) {
            done.run();
        }
    }
}
