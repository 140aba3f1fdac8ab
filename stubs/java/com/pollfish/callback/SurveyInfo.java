// Stand-in for the Pollfish survey SDK's survey details (not available here): the reward value.
package com.pollfish.callback;

public class SurveyInfo {
    private final Integer rewardValue;

    public SurveyInfo(Integer rewardValue) {
        this.rewardValue = rewardValue;
    }

    public Integer getRewardValue() {
        return rewardValue;
    }
}
