/*
 * Keeps an in-memory map from each ad entrance name to an on/off switch, filled asynchronously
 * from the stats server. adConfig enqueues the request, and its callback merges each entry that
 * has a non-null entrance into the map. isConfigOpen reads the map and treats any entrance it does
 * not hold as open. Until a fetch succeeds, every entrance therefore counts as open.
 */
package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.net.UserBean;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.base.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches and keeps the per-entrance ad switches from the stats server.
 */
public class AdConfigManager {
    private static volatile AdConfigManager mInstance;
    /**
     * A ConcurrentHashMap, because the network callback may write while callers read from other
     * threads; it rejects null keys, which is why the callback checks the entrance.
     */
    private final Map<String, Boolean> mEntranceOpen = new ConcurrentHashMap<>();

    public static AdConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (AdConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new AdConfigManager();
                }
            }
        }
        return mInstance;
    }

    private AdConfigManager() {
    }

    public void adConfig() {
        BaseRetrofit.getStatisticsRetrofit().create(StatService.class).adConfig(UserBean.getMobileParm())
                .enqueue(new Callback<ResponseDTO>() {
                    @Override
                    public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                        ResponseDTO dto = response.body();
                        // A null body, as Retrofit gives for a non-2xx response, or a non-success
                        // code leaves the map unchanged. The log then shows the HTTP status or the
                        // server code.
                        if (dto == null || !ResponseUtil.isResponseSucc(dto)) {
                            LogUtil.e("ad_config", "adConfig fail:" + (dto == null ? response.code() : dto.getCode()));
                            return;
                        }
                        // Entries from all groups are merged. A later entry for the same entrance
                        // overwrites an earlier one, and entrances missing from this answer keep
                        // their previous value.
                        HashMap<String, List<AdConfigDTO>> configs = ResponseUtil.getAdConfig(dto.getContent());
                        if (configs == null) {
                            return;
                        }
                        for (List<AdConfigDTO> list : configs.values()) {
                            for (AdConfigDTO item : list) {
                                if (item.getEntrance() != null) {
                                    mEntranceOpen.put(item.getEntrance(), item.isOpen());
                                }
                            }
                        }
                        LogUtil.d("ad_config", "adConfig succ");
                    }

                    @Override
                    public void onFailure(Call<ResponseDTO> call, Throwable t) {
                        LogUtil.e("ad_config", "adConfig onFailure");
                    }
                });
    }

    /**
     * False only for an entrance the config turns off; open with no config or a null entrance.
     */
    public boolean isConfigOpen(String entrance) {
        if (entrance == null) {
            return true;
        }
        // Example: with {"home": false} stored, "home" gives false and "shop" gives true.
        Boolean open = mEntranceOpen.get(entrance);
        return open == null || open;
    }
}
