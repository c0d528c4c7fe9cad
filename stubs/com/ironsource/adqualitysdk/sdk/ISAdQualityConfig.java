// Stand-in for the IronSource Ad Quality SDK (com.ironsource.adqualitysdk): its settings, made by a Builder.
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityConfig {
    private final ISAdQualityInitListener adQualityInitListener;

    private ISAdQualityConfig(Builder builder) {
        this.adQualityInitListener = builder.adQualityInitListener;
    }

    public ISAdQualityInitListener getAdQualityInitListener() {
        return adQualityInitListener;
    }

    public static class Builder {
        private ISAdQualityInitListener adQualityInitListener;

        public Builder setTestMode(boolean testMode) {
            // Nothing here differs in test mode.
            return this;
        }

        public Builder setAdQualityInitListener(ISAdQualityInitListener listener) {
            this.adQualityInitListener = listener;
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(this);
        }
    }
}
