// Stand-in for the Bigo Ads splash ad (not available here): shown in a container it fills with a
// plain view; see Ad.
package sg.bigo.ads.api;

import android.view.View;
import android.view.ViewGroup;

public class SplashAd extends Ad<SplashAdInteractionListener> {
    SplashAd(String slotId) {
        super(slotId);
    }

    public void showInAdContainer(ViewGroup container) {
        container.addView(new View(container.getContext()));
        show();
    }

    @Override
    void end(SplashAdInteractionListener listener) {
        listener.onAdFinished();
    }
}
