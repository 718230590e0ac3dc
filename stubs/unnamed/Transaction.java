/*
 * Stand-in for the phone's in-app payment service, which can't be had here.
 * A state of 0 is bought, 2 restored; Billing answers UNPAID unless a test
 * says otherwise.
 */
package unnamed;

public class Transaction {

    private String productId;
    private int state;

    public Transaction(String productId, int state) {
        this.productId = productId;
        this.state = state;
    }

    public String getProductId() {
        return productId;
    }

    public int getState() {
        return state;
    }
}
