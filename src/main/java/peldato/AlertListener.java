/*
 * Handles the two commands of an alert: Install asks the purchase canvas's billing object to
 * install, and Exit ends the MIDlet through notifyDestroyed.
 */
package peldato;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

// Commands of the missing component alert
final class AlertListener implements CommandListener {

    private PurchaseCanvas canvas;
    private Command install, exit;

    AlertListener(PurchaseCanvas canvas, Command install, Command exit) {
        this.canvas = canvas;
        this.install = install;
        this.exit = exit;
    }

    public final void commandAction(Command c, Displayable d) {
        // Commands are matched by identity, so only the exact Command objects given to the
        // constructor act; any other command is ignored.
        if (c == install) {
            canvas.billing.install();
        } else if (c == exit) {
            canvas.midlet.notifyDestroyed();
        }
    }
}
