/*
 * Links the level picker to in-app billing. startStore must run first: it creates the ProductStore
 * and Billing objects, registers this canvas as listener, sets three product ids and starts a
 * BillingThread to load the store, or shows a blocking alert with Install and Exit commands when
 * billing is not supported. Transactions arrive at onTransaction and are held until setReady is
 * called. A transaction in state 0 or 2 starts a PurchaseTask, unlocks the matching level and sets
 * the static purchased flag, while purchase starts a TransactionThread for a product id.
 */
package peldato;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

import unnamed.Billing;
import unnamed.BillingException;
import unnamed.BillingObserver;
import unnamed.Product;
import unnamed.Transaction;

public final class PurchaseCanvas extends Canvas implements BillingObserver, CommandListener, ItemCommandListener {

    /**
     * Static so the static getProductId can read it; entry i belongs to level i + 1.
     */
    private static String[] productIds = new String[3];
    private Command[] commands = new Command[3];
    private ProductStore store = null;
    /**
     * Null until startStore runs, so checkSupport must be called after it.
     */
    Billing billing;
    // If a transaction arrives before the canvas is ready, it is stored here
    // so that it can be handled as soon as the state is ready.
    private Transaction pendingTransaction = null;
    private boolean ready = false;
    private Alert alert;
    private Display display;
    Midlet midlet;
    public static boolean purchased = false;

    public PurchaseCanvas(Midlet m) {
        setCommandListener(this);
        midlet = m;
    }

    public final void checkSupport() {
        if (!billing.isSupported()) {
            showMissingComponentAlert();
            return;
        }
    }

    public final void startStore() {
        store = new ProductStore("NIAPExampleMIDlet");
        billing = new Billing(midlet);

        billing.setListener(this);

        // Without billing support the ids are never set and no store is loaded.
        if (!billing.isSupported()) {
            showMissingComponentAlert();
            return;
        }
        productIds[0] = "1229000";
        productIds[1] = "1229001";
        productIds[2] = "1229002";

        try {
            billing.setProductIds(productIds);
            // The store load runs on its own thread, given a BillingCallback wrapping this canvas.
            new BillingThread(store, new BillingCallback(this)).start();
        } catch (BillingException e) {
            e.printStackTrace();
        }
    }

    private void showMissingComponentAlert() {
        // Create an Alert, and set the timeout value to FOREVER.
        // This ensures that the Alert is not dismissed
        alert = new Alert("Missing component", "You need to install Nokia In App Payment support to use this application!", null, AlertType.CONFIRMATION);
        Command install = new Command("Install", Command.OK, 1);
        Command exit = new Command("Exit", Command.CANCEL, 2);
        alert.addCommand(install);
        alert.addCommand(exit);
        alert.setTimeout(Alert.FOREVER);
        alert.setCommandListener(new AlertListener(this, install, exit));
        display = Display.getDisplay(midlet);
        display.setCurrent(alert);
    }

    protected final void paint(Graphics g) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Adds one store entry per product id not yet in the store; known ids are skipped and an empty
     * array changes nothing.
     */
    public final void addProducts(Product[] products) {
        for (int i = 0; i < products.length; i++) {
            Product product = products[i];
            ProductEntry entry = store.getEntry(product.getId());
            if (entry == null) {
                entry = new ProductEntry();
                entry.productId = product.getId();
                store.add(entry);
            }
        }

    }

    // The store is loaded: handle the transaction that came before
    final void setReady() {
        ready = true;
        if (pendingTransaction != null) {
            handleTransaction(pendingTransaction);
            pendingTransaction = null;
        }
    }

    public final void onTransaction(Transaction transaction) {
        if (!ready) {
            // Only the latest early transaction is kept; an earlier one is overwritten.
            pendingTransaction = transaction;
            return;
        }
        handleTransaction(transaction);
    }

    private void handleTransaction(Transaction transaction) {
        String productId;
        int index;

        int transactionState = transaction.getState();
        // States other than 0 and 2 are ignored.
        switch (transactionState) {
            case 0:
            case 2:
                productId = transaction.getProductId();
                index = store.indexOf(productId);
                PurchaseTask task = new PurchaseTask(store, productId, index, null);
                task.start();

                // The index found is the flag passed to unlockLevel, which opens the next level:
                // buying productIds[1] sets flag 1 and checkLevel(2) redraws level 2's lock, the
                // level whose getProductId(2) gave that id.
                int j = 0;
                for (; j < 3; j++) {
                    if (productIds[j].equals(productId)) {
                        break;
                    }
                }
                // Unknown product ids fall back to the first level
                if (j == 3) {
                    j = 0;
                }
                LevelSelectScreen.unlockLevel(j);
                LevelSelectScreen.checkLevel(j + 1);
                purchased = true;
                break;
        }
    }

    public static String getProductId(int index) {
        // The argument is a level number, pre-decremented to an array index: level 3 gives
        // productIds[2], while level 0, levels above 3 and unset ids give an empty string.
        if (--index < 3 && index >= 0 && productIds[index] != null) {
            return ("" + productIds[index]);
        }
        return "";
    }

    public final void commandAction(Command c, Item item) {
        for (int i = 0; i < commands.length; i++) {
            if (c == commands[i]) {
                startPurchase(productIds[i]);
            }
        }
    }

    public final void purchase(String productid) {
        startPurchase(productid);
    }

    public final void commandAction(Command c, Displayable d) {
    }

    private void startPurchase(String productId) {
        // Each purchase runs on a new TransactionThread, so the caller is not blocked.
        new TransactionThread(this, productId).start();
        return;
    }
}
