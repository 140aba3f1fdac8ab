/*
 * Turns encrypted response strings into plain text or typed objects. Each parser first passes its
 * input through DESUtils.decrypt and, when that yields non-null text, hands it to the one shared
 * Gson instance. A null decrypt result makes the parser return null without parsing.
 */
package com.ss.baselib.base.stat.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.baselib.base.netConfig.AdConfigDTO;
import com.ss.baselib.base.netConfig.ShotConfigDTO;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.ss.DESUtils;
import com.ss.baselib.base.tenjin.net.TenjinInstallDTO;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class ResponseUtil {
    /**
     * Shared by all parsers; a Gson instance can be reused across calls and threads.
     */
    private static Gson gson = new Gson();

    public static String getRawContent(String content) {
        return DESUtils.decrypt(content);
    }

    public static HashMap<String, List<ShotConfigDTO>> getShotConfig(String str) {
        HashMap<String, List<ShotConfigDTO>> result = null;
        str = DESUtils.decrypt(str);
        if (null != str) {
            // The anonymous TypeToken subclass keeps the generic map type that erasure would drop,
            // so Gson builds ShotConfigDTO lists instead of untyped maps.
            Type type = new TypeToken<HashMap<String, List<ShotConfigDTO>>>() {
            }.getType();
            result = gson.fromJson(str, type);
        }
        return result;
    }

    public static HashMap<String, List<AdConfigDTO>> getAdConfig(String str) {
        HashMap<String, List<AdConfigDTO>> result = null;
        str = DESUtils.decrypt(str);
        if (null != str) {
            Type type = new TypeToken<HashMap<String, List<AdConfigDTO>>>() {
            }.getType();
            result = gson.fromJson(str, type);
        }
        return result;
    }

    public static TenjinInstallDTO getTenjinConfig(String str) {
        TenjinInstallDTO result = null;
        str = DESUtils.decrypt(str);
        if (null != str) {
            Type type = new TypeToken<TenjinInstallDTO>() {
            }.getType();
            // Gson returns null for empty decrypted text, so a null result can also mean an empty
            // payload.
            result = gson.fromJson(str, type);
        }
        return result;
    }

    public static String decryptResponse(String response) {
        return DESUtils.decrypt(response);
    }

    public static boolean isResponseSucc(ResponseDTO response) {
        // The result depends only on ResponseDTO.isSuccess.
        if (!response.isSuccess()) {
            return false;
        }

        return true;
    }
}
