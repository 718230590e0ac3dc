package peldato;

// Tells the purchase canvas that its store is ready
final class BillingCallback implements Runnable {

    private PurchaseCanvas canvas;

    BillingCallback(PurchaseCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Runs on whichever thread calls it; nothing here moves it to the UI thread.
     */
    public final void run() {
        canvas.setReady();
    }
}
