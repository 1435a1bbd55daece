package com.dianping.logan;

/**
 * Stand-in for Logan's settings (com.dianping.logan, not on Maven Central): where the day files
 * go, how many days are kept, the largest day file and the least free space to keep writing (MB).
 * The key and IV are kept as given; the stand-in writes plain text.
 */
public class LoganConfig {
    String cachePath;
    String path;
    byte[] encryptKey16;
    byte[] encryptIV16;
    long day;
    long maxFile;
    long minSDCard;

    public static class Builder {
        private final LoganConfig config = new LoganConfig();

        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        public Builder setEncryptKey16(byte[] key) {
            config.encryptKey16 = key;
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
            config.encryptIV16 = iv;
            return this;
        }

        public Builder setDay(long day) {
            config.day = day;
            return this;
        }

        public Builder setMaxFile(long maxFileMb) {
            config.maxFile = maxFileMb;
            return this;
        }

        public Builder setMinSDCard(long minFreeMb) {
            config.minSDCard = minFreeMb;
            return this;
        }

        public LoganConfig build() {
            return config;
        }
    }
}
