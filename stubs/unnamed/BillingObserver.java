/*
 * Stand-in for the phone's in-app payment service, which can't be had here.
 * What the billing service answers to.
 */
package unnamed;

public interface BillingObserver {

    void addProducts(Product[] products);

    void onTransaction(Transaction transaction);
}
