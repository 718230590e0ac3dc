/*
 * Stand-in for the phone's in-app payment service, which can't be had here.
 * Every purchase is answered unpaid. Only a test's own call to setAnswer can
 * make it answer bought, and only setSupported(false) makes it answer that
 * the service is not installed.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class Billing {

    public static final int BOUGHT = 0;
    public static final int UNPAID = 1;
    private static int answer = UNPAID;
    private static boolean supported = true;
    private BillingObserver listener;

    public Billing(MIDlet midlet) {
    }

    public static void setAnswer(int state) {
        answer = state;
    }

    public static void setSupported(boolean value) {
        supported = value;
    }

    public void setListener(BillingObserver listener) {
        this.listener = listener;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setProductIds(String[] ids) throws BillingException {
        Product[] products = new Product[ids.length];
        for (int i = 0; i < ids.length; i++) {
            products[i] = new Product(ids[i]);
        }
        listener.addProducts(products);
    }

    public void purchase(String productId) throws BillingException {
        if (!supported) {
            throw new BillingException("billing is not installed");
        }
        listener.onTransaction(new Transaction(productId, answer));
    }

    // The phone's setup of the payment component: there is none to run here
    public void install() {
        System.out.println("Billing setup is not part of this stand-in");
    }
}
