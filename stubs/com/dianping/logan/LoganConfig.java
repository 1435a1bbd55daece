package com.dianping.logan;

/**
 * Stand-in for Logan's settings (com.dianping.logan, not on Maven Central): where the day files
 * go, how many days are kept, the largest day file and the least free space to keep writing (MB).
 * The stand-in writes plain text: the key and IV are taken and not used.
 */
public class LoganConfig {
    String cachePath;
    String path;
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
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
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
