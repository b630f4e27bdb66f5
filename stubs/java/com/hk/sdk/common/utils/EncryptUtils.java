// Stand-in for the HK union SDK's signing helpers (the SDK can't be had): sorted key=value pairs,
// and the MD5 hex of them as the sign.
package com.hk.sdk.common.utils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class EncryptUtils {
    public static String generateUrlSortedParamString(JSONObject params, String separator, boolean encode) {
        List<String> keys = new ArrayList<>();
        Iterator<String> iterator = params.keys();
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            String value = params.optString(key);
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(key).append('=').append(value);
        }
        return builder.toString();
    }

    public static String md5Sign(JSONObject params) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(generateUrlSortedParamString(params, "&", false).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
