// Stand-in for the Pangle ad SDK: the init settings (nothing here reads them, there is no network).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String appId;
    private boolean multiProcess;
    private int coppa;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder supportMultiProcess(boolean multiProcess) {
            config.multiProcess = multiProcess;
            return this;
        }

        public Builder coppa(int coppa) {
            config.coppa = coppa;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
