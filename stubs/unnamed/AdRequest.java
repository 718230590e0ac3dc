/*
 * Stand-in for the ad network's client library, which can't be had here.
 * load() answers at once with a blank ad of the asked size and a link made
 * from the url and the zone.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class AdRequest {

    private static int served = 0;
    private String url, zone;
    private int width, height;
    private AdListener listener;

    public AdRequest(MIDlet midlet, String url, int width, int height, AdListener listener, String zone, String flag) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.listener = listener;
        this.zone = zone;
    }

    public void load() {
        Vector ad = new Vector();
        ad.addElement(Image.createImage(width, height));
        ad.addElement(url + "?zone=" + zone + "&ad=" + (++served));
        listener.adsReceived(ad);
    }
}
