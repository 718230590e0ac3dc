/*
 * Checks that when billing reports itself unsupported, the game puts up an alert titled "Missing
 * component" that offers Install. It then checks that choosing Exit ends the MIDlet. The alert's
 * commands and listener are reached through Displayable's private methods by reflection.
 */
package peldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static peldato.GameDriver.waitFor;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import unnamed.Billing;

// Its own test JVM: Exit ends the MIDlet
public class MissingBillingTest {

    /**
     * getDeclaredMethod only looks at the class given, so the lookup has to use Displayable, which
     * declares these methods, rather than the Alert subclass.
     */
    private static Object call(Displayable target, String name) throws Exception {
        Method method = Displayable.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }

    @Test
    public void missingBillingAlertsAtStartAndExitEndsTheGame() throws Exception {
        // This is set before the MIDlet starts, so the game sees billing as unsupported from its
        // first start call.
        Billing.setSupported(false);
        Midlet midlet = GameDriver.start();
        waitFor(() -> Display.getDisplay(midlet).getCurrent() instanceof Alert, 5000);
        Displayable shown = Display.getDisplay(midlet).getCurrent();
        assertEquals("Missing component", shown.getTitle());
        Vector labels = new Vector();
        Command exit = null;
        for (Object command : (Vector) call(shown, "getCommands")) {
            labels.addElement(((Command) command).getLabel());
            if (((Command) command).getLabel().equals("Exit")) {
                exit = (Command) command;
            }
        }
        assertTrue(labels.contains("Install"));
        ((CommandListener) call(shown, "getCommandListener")).commandAction(exit, shown);
        assertTrue(GameDriver.destroyed);
    }
}
