/*
 * Shows one full-screen ad with a close icon and lets the user open its link or dismiss it. The
 * constructor starts an AdRefreshTask thread that calls requestAd every ten seconds; each load
 * reports to adsReceived, which fills two static slots: the shown image with its link, and a
 * pending one that waits for the shown slot to empty. setScreenSize must run before painting so
 * the size and close icons exist. Opening and closing both clear the shown image so a later
 * arrival can take its place.
 */
package peldato;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdListener;
import unnamed.AdRequest;

public final class FullScreenAd implements AdListener {

    private AdRequest adRequest;
    public static Image adImage = null;
    /**
     * A second ad held while adImage is still set; it is promoted by a later adsReceived call once
     * adImage is null.
     */
    private static Image pendingImage = null;
    private static Image closeImage, closeActiveImage;
    private String pendingUrl = "";
    private String adUrl = "";
    private Midlet midlet;
    /**
     * 1 selects opening the link and draws the highlighted close icon; 2 selects closing. Keys -1
     * and -2 both toggle it.
     */
    private int selection = 1;
    private int screenWidth, screenHeight;
    private boolean enabled = true;
    private static int adState = 3;

    public FullScreenAd(Midlet mid) {
        midlet = mid;

        new Thread(new AdRefreshTask(this)).start();
    }

    public final void requestAd() {

        // Loads only while a slot is free; the refresh thread calls this every ten seconds
        // regardless.
        if (adImage == null || pendingImage == null) {
            adRequest = new AdRequest(midlet, GameConstants.AD_URL, screenWidth, screenHeight, this, GameConstants.AD_ZONE, "false");
            adRequest.load();
        }

    }

    public final void setScreenSize(int screenWidth, int screenHeight) {
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;

        try {

            closeImage = ImageUtil.scale(Image.createImage("/res/FullAdIcon/close.png"), 25, 25);
            closeActiveImage = ImageUtil.scale(Image.createImage("/res/FullAdIcon/close1.png"), 25, 25);

        } catch (Exception e) {
            System.out.println("Full Screen Ad Image Load Error " + e);
        }

    }

    public final void paintAd(Graphics g) {
        try {

            g.drawImage(adImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

            if (selection == 1) {
                // The icon's bottom sits half an icon below the ad's top edge: for screen height
                // 320, ad height 200 and icon height 25, y = (320 - 200 + 25) / 2 = 72, so the
                // icon spans 47 to 72.
                g.drawImage(closeActiveImage, 0, (screenHeight - adImage.getHeight() + closeImage.getHeight()) / 2, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                g.drawImage(closeImage, 0, (screenHeight - adImage.getHeight() + closeImage.getHeight()) / 2, Graphics.BOTTOM | Graphics.LEFT);
            }
        } catch (Exception e) {
            System.out.println("Exception in drawing full screen ads  - -  " + e);
        }

    }

    protected final void handleKey(int keyCode) {

        if (enabled) {
            if (AdState.current == AdState.SHOWING) {
                switch (keyCode) {

                    case -1:
                        if (selection == 1) {
                            selection = 2;
                        } else {
                            selection = 1;
                        }

                        break;
                    case -5: // open or close, depending on the selection
                        if (selection == 1) {
                            openAdLink();
                        } else {
                            closeAd();
                        }
                        break;
                    case -2:
                        if (selection == 1) {
                            selection = 2;
                        } else {
                            selection = 1;
                        }
                        break;

                }
            } else {
                AdState.keyPressed(keyCode);
            }
        }

    }

    public final void handlePointer(int x, int y) {
        // Close zone is any x inside the icon width and a y band around the ad's top edge, 47 to
        // 85 for the numbers above; any other touch opens the link.
        if (x < closeActiveImage.getWidth() && x > 0 && y > (screenHeight - adImage.getHeight() - closeImage.getHeight()) / 2 && y < (screenHeight - adImage.getHeight()) / 2 + closeImage.getHeight()) {
            closeAd();
        } else {
            openAdLink();
        }
    }

    private void openAdLink() {

        try {
            // Cleared before the request; the hide and image reset below run only when
            // platformRequest returns without throwing.
            AdState.adsEnabled = false;

            midlet.platformRequest(adUrl);
            AdState.current = AdState.HIDDEN;
            adImage=null;
        } catch (ConnectionNotFoundException e) {
            System.out.println("Exception OpenAd " + e);
        }
    }

    private void closeAd() {

        AdState.current = AdState.HIDDEN;
        AdState.adsEnabled = true;
        adImage=null;
    }

    public final void adsReceived(Vector msgs) {
        if (pendingImage == null) {
            // Element 0 is the image and element 1 its link; a new ad is dropped while the pending
            // slot is full.
            pendingImage = (Image) msgs.elementAt(0);
            pendingUrl = (String) msgs.elementAt(1);
        }
        if (pendingImage != null && adImage == null) {
            adImage = pendingImage;
            adUrl = pendingUrl;
            pendingImage = null;
            pendingUrl = "";

        }

    }

    public final void adsReceivedError(int code) {
    }
}
