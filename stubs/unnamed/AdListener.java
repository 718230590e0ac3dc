/*
 * Stand-in for the ad network's client library, which can't be had here.
 * Receives the ads that AdRequest answers with.
 */
package unnamed;

import java.util.Vector;

public interface AdListener {

    // Element 0 is the ad's Image, element 1 its link
    void adsReceived(Vector msgs);

    void adsReceivedError(int code);
}
