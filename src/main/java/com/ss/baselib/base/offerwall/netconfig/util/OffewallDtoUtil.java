/*
 * Decrypts server response content with ResponseUtil, parses it with Gson into reward DTOs, and
 * keeps the pollfish reward id and value in shared preferences. getResponseDto saves the pollfish
 * entry of each reward-list response. clearPollfishRewardInfo resets both keys to empty strings,
 * and the getters return an empty string when nothing is stored.
 */
package com.ss.baselib.base.offerwall.netconfig.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ss.baselib.base.offerwall.netconfig.bean.OfferwallRewardArrDTO;
import com.ss.baselib.base.offerwall.netconfig.bean.OfferwallRewardDTO;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.ResponseUtil;

import java.math.BigDecimal;

public class OffewallDtoUtil {

    /**
     * Parsing and saving happen together, so every call here also updates the stored pollfish
     * info.
     */
    public static OfferwallRewardArrDTO getResponseDto(String content) {
        String decrypted = ResponseUtil.decryptResponse(content);
        Gson gson = new Gson();
        OfferwallRewardArrDTO dto = gson.fromJson(decrypted, OfferwallRewardArrDTO.class);

        saveRewardId(dto);

        return dto;

    }

    public static OfferwallRewardDTO confirmResponseDto(String content) {
        String decrypted = ResponseUtil.decryptResponse(content);
        Gson gson = new Gson();
        return gson.fromJson(decrypted, OfferwallRewardDTO.class);

    }

    /**
     * A null DTO or a missing or empty list clears the stored info. Each pollfish entry, matched
     * without regard to case, either overwrites both keys or clears them when its id is empty.
     * With several pollfish entries the last one wins, and entries of other types leave the keys
     * untouched.
     */
    public static void saveRewardId(OfferwallRewardArrDTO dto) {
        String rewardId;
        BigDecimal rewardValue;
        if (dto == null || dto.getRewardList() == null || dto.getRewardList().size() == 0) {
            clearPollfishRewardInfo();
            return;
        }
        for (OfferwallRewardDTO item : dto.getRewardList()) {
            if (item.getRewardType().equalsIgnoreCase("pollfish")) {
                rewardId = item.getRewardId();
                rewardValue = item.getRewardValue();
                if (TextUtils.isEmpty(rewardId)) {
                    clearPollfishRewardInfo();
                } else {
                    SharedPreferencesDataManager.getInstance().putString("pollfish_reward_id", rewardId);
                    SharedPreferencesDataManager.getInstance().putString("pollfish_reward_value", rewardValue.toString());
                }
            }
        }
    }

    public static void clearPollfishRewardInfo() {
        SharedPreferencesDataManager.getInstance().putString("pollfish_reward_id", "");
        SharedPreferencesDataManager.getInstance().putString("pollfish_reward_value", "");
    }

    public static String getPollfishRewardValue() {
        return SharedPreferencesDataManager.getInstance().getString("pollfish_reward_value", "");
    }

    public static String getPollfishRewardId() {
        return SharedPreferencesDataManager.getInstance().getString("pollfish_reward_id", "");
    }

}
