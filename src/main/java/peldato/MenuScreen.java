/*
 * About screen with title, version and developer lines, a privacy policy link and two ad bars.
 * selected runs from firstIndex to lastIndex and wraps: 0 is the top ad, 1 the privacy link and
 * itemCount + 1 the bottom ad, giving 0 to 2 while both enabledItems flags are true. Keys and
 * touches choose an item and open its web link through the MIDlet's platformRequest.
 */
package peldato;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {

    private RaceGame game;
    // Display Dimensions
    int height = GameConstants.SCREEN_HEIGHT;
    int width = GameConstants.SCREEN_WIDTH;
    // Fonts of menu
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // Current selection
    int selected = 1;
    private int itemCount = 1;
    private int firstIndex;
    private int lastIndex;
    /**
     * The first flag puts the top ad (index 0) in the key cycle, the second the bottom ad
     * (itemCount + 1).
     */
    private boolean[] enabledItems = {true, true};

    public MenuScreen(RaceGame game) {

        this.game = game;
        if (enabledItems[0]) {
            firstIndex = 0; // First Item
        } else {
            firstIndex = 1; // First Item
        }
        if (enabledItems[1]) {
            lastIndex = itemCount + 1; // Last Item
        } else {
            lastIndex = itemCount; // Last Item
        }
    }

    final void paintMenu(Graphics g) {
        g.setColor(255, 255, 255);
        g.setFont(font);

        g.drawString("Mad Bike Drift", (width / 2), 5 + game.margin, Graphics.TOP | Graphics.HCENTER);
        // Rows are font height + 5 apart below the margin; row 2 is left empty before the version
        // line.
        g.drawString("4D", (width / 2), 5 + (font.getHeight() + 5)+game.margin, Graphics.TOP | Graphics.HCENTER);

        g.drawString("Version: 1.0.0", (width / 2), 5 + (font.getHeight() + 5) * 3+game.margin, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Developed By:", (width / 2), 5 + (font.getHeight() + 5) * 4+game.margin, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Example Games", (width / 2), 5 + (font.getHeight() + 5) * 5+game.margin, Graphics.TOP | Graphics.HCENTER);


        g.setColor(255, 255, 255);
        g.drawString("Read Privacy policy", (width / 2), height - (font.getHeight() + 5)-game.margin, Graphics.TOP | Graphics.HCENTER);

        try {
            // Only one mark is drawn: a yellow bar at the selected ad, or otherwise a white
            // underline under the privacy text 5 pixels above the margin.
            if (game.topAd != null && selected == 0) {
                g.setColor(246, 234, 46);
                g.fillRect(0, game.margin, width, 2);
            } else if (game.bottomAd != null && selected == itemCount + 1) {
                g.setColor(246, 234, 46);
                g.fillRect(0, height - 2-game.margin, width, 2);
            } else {
                g.fillRect((width / 2) - font.stringWidth("Read Privacy policy") / 2, height - 5-game.margin, font.stringWidth("Read Privacy policy"), 2);
            }
        } catch (Exception e) {
        }


        g.drawImage(ImageUtil.backIcon, width - ImageUtil.backIcon.getWidth(), height - ImageUtil.backIcon.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    protected final void handleKey(int keyCode) {
        switch (keyCode) {
            case -5: // open the selected link
                // Index 0 opens developerUrl, 1 the privacy page, itemCount + 1 moreGamesUrl.
                if (selected == 0) {
                    try {
                        game.midlet.platformRequest(game.developerUrl);
                    } catch (Exception e) {
                        System.out.println("Add");
                    }
                } else if (selected == 1) {
                    try {
                        game.midlet.platformRequest("http://www.examplegames.example/privacy-policy.html");
                    } catch (Exception e) {
                        System.out.println("Add");
                    }

                } else if (selected == itemCount + 1) {
                    try {
                        game.midlet.platformRequest(game.moreGamesUrl);
                    } catch (Exception e) {
                        System.out.println("Add");
                    }
                }
                break;
            // With firstIndex 0 and lastIndex 2, moving past 2 wraps to 0 and moving below 0 wraps
            // to 2.
            case -2: // next item
                selected++;
                if (selected > lastIndex) {
                    selected = firstIndex;
                }
                break;
            case -1: // previous item
                selected--;
                if (selected < firstIndex) {
                    selected = lastIndex;
                }
                break;
            case -6:
                break;
            case -7: // back to the menu
                game.screen = game.menuScreen;
                break;
        }
    }

    protected final void handlePointer(int x, int y) {
        // Zones are tested in order: the back icon corner, the bottom ad band under the margin
        // line except a corner one back icon wide, the privacy row one font height + 5 above the
        // margin, and the top 50 pixels for the top ad.
        if (x > width - ImageUtil.backIcon.getWidth() && y > height - 50) {
            game.screen = game.menuScreen;
        } else if (x > 0 && x < width && y > height - game.margin && y < height - ImageUtil.backIcon.getHeight() || x > 0 && x < width - ImageUtil.backIcon.getWidth() && y > height - game.margin && y < height) {
            selected = itemCount + 1;
            handleKey(-5);
        } else if (y >= (height - game.margin - (font.getHeight() + 5)) && y < height-game.margin) {
            selected = 1;
            handleKey(-5);
        } else if (x > 0 && x < width && y > 0 && y < 50) {
            selected = 0;
            handleKey(-5);
        }
    }
}
