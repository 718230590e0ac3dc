/*
 * Stand-in for the phone's in-app payment service, which can't be had here.
 */
package unnamed;

public class BillingException extends Exception {

    public BillingException(String message) {
        super(message);
    }
}
