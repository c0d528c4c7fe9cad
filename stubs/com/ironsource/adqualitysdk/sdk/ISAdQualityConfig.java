// Stand-in for the IronSource Ad Quality SDK (com.ironsource.adqualitysdk): its settings, made by a Builder.
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityConfig {
    private final boolean testMode;
    private final ISAdQualityInitListener adQualityInitListener;

    private ISAdQualityConfig(Builder builder) {
        this.testMode = builder.testMode;
        this.adQualityInitListener = builder.adQualityInitListener;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public ISAdQualityInitListener getAdQualityInitListener() {
        return adQualityInitListener;
    }

    public static class Builder {
        private boolean testMode;
        private ISAdQualityInitListener adQualityInitListener;

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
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
