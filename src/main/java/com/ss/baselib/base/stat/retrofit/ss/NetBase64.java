package com.ss.baselib.base.stat.retrofit.ss;

import org.apache.commons.codec.binary.Base64;

/**
 * Base64 for the server traffic, handed on to commons-codec.
 */
public final class NetBase64 {

    public static byte[] encodeBase64(byte[] binaryData, boolean isChunked, boolean urlSafe) {
        return Base64.encodeBase64(binaryData, isChunked, urlSafe);
    }

    public static byte[] decodeBase64(String base64String) {
        return Base64.decodeBase64(base64String);
    }
}
