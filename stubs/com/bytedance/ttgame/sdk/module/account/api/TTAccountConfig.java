// Stand-in for the host SDK's sign-in settings, built by its Builder.
package com.bytedance.ttgame.sdk.module.account.api;

import java.util.HashMap;
import java.util.Map;

public class TTAccountConfig {
    public final Map<String, Object> values;

    private TTAccountConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setGoogleAppId(String v) {
            return put("googleAppId", v);
        }

        public Builder setGoogleWebAppId(String v) {
            return put("googleWebAppId", v);
        }

        public Builder setLineChannelId(String v) {
            return put("lineChannelId", v);
        }

        public Builder setGooglePlatFormId(int v) {
            return put("googlePlatFormId", v);
        }

        public Builder setFacebookPlatFormId(int v) {
            return put("facebookPlatFormId", v);
        }

        public Builder setKakaoPlatFormId(int v) {
            return put("kakaoPlatFormId", v);
        }

        public Builder setVkPlatFormId(int v) {
            return put("vkPlatFormId", v);
        }

        public Builder setLinePlatFormId(int v) {
            return put("linePlatFormId", v);
        }

        public Builder setFacebook_friend_permission(boolean v) {
            return put("facebook_friend_permission", v);
        }

        public Builder setSort(String v) {
            return put("sort", v);
        }

        public Builder setTwitterPlatFormId(int v) {
            return put("twitterPlatFormId", v);
        }

        public Builder setTwitterKey(String v) {
            return put("twitterKey", v);
        }

        public Builder setTwitterSecret(String v) {
            return put("twitterSecret", v);
        }

        public TTAccountConfig build() {
            return new TTAccountConfig(values);
        }
    }
}
