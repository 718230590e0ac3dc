/*
 * Holds the fixed screen size in pixels and the settings that RaceGame passes with each ad
 * request.
 */
package peldato;

final class GameConstants {

    static final int SCREEN_WIDTH = 240;
    static final int SCREEN_HEIGHT = 320;
    // Settings for the ad request
    static final String AD_URL = "http://ads.examplegames.example/serve";
    static final String AD_ZONE = "race";
}
