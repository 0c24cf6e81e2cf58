/*
 * Stand-in for Yandex Metrica's YandexMetricaConfig (analytics service; the SDK is not served here):
 * not the real SDK. The stand-in sends nothing, so it keeps no API key.
 */
package com.yandex.metrica;

public class YandexMetricaConfig {

    private YandexMetricaConfig() {
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig();
        }
    }
}
