/*
 * Background loop started by FullScreenAd that asks it for an ad every ten seconds, forever; an
 * exception only restarts the loop.
 */
package peldato;

final class AdRefreshTask implements Runnable {

    private final FullScreenAd adManager;

    AdRefreshTask(FullScreenAd adManager) {

        this.adManager = adManager;

    }

    public final void run() {
        // Keeps requesting ads, restarting after any failure
        while (true) {
            try {
                while (true) {
                    adManager.requestAd();
                    Thread.sleep(10000);
                }
            } catch (Exception e) {
            }
        }
    }
}
