/*
 * Runs a purchase of one product id through the canvas's billing object on its own thread; a
 * BillingException is only printed, and the thread then ends.
 */
package peldato;

import unnamed.BillingException;

// Asks the billing service to buy a product
final class TransactionThread extends Thread {

    private PurchaseCanvas canvas;
    private String productId;

    TransactionThread(PurchaseCanvas canvas, String productId) {
        this.canvas = canvas;
        this.productId = productId;
    }

    public final void run() {
        try {
            canvas.billing.purchase(productId);
        } catch (BillingException e) {
            System.out.println("Exception in purchase " + e);
        }
    }
}
