// Stand-in for a Pollfish survey SDK callback (not available here).
package com.pollfish.callback;

public interface PollfishSurveyNotAvailableListener {
    void onPollfishSurveyNotAvailable();
}
