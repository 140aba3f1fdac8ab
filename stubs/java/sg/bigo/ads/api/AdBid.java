// Stand-in for a Bigo Ads bid (not available here): its price, and every win or loss notice sent.
package sg.bigo.ads.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdBid {
    /** Every notice, as "win price network" or "loss price network reason". */
    public static final List<String> notices = Collections.synchronizedList(new ArrayList<>());

    private final double price;

    public AdBid(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(double secondPrice, String secondNetwork) {
        notices.add("win " + secondPrice + " " + secondNetwork);
    }

    public void notifyLoss(double firstPrice, String firstNetwork, int reason) {
        notices.add("loss " + firstPrice + " " + firstNetwork + " " + reason);
    }
}
