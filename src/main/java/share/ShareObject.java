package share;

/**
 * What the game asks to share (SocialManager.share): the way it picked, its request code and
 * the text. The game's ways (0 copy, 1 mail, 2 Facebook) share their text through the system
 * chooser (share type 5); ways 3 and 4 are the WeChat session and timeline, 5 the chooser itself.
 */
public class ShareObject {
    private final int shareWay;
    private final int requestCode;
    private final String text;

    private ShareObject(Builder builder) {
        shareWay = builder.shareWay;
        requestCode = builder.requestCode;
        text = builder.text;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The share type that handles this object's way. */
    public int getShareType() {
        return shareWay < 3 ? 5 : shareWay;
    }

    /** The object type (0 webpage, 1 text, 2 image): the game shares a text. */
    public int getType() {
        return 1;
    }

    public String getUrl() {
        return null;
    }

    public String getTitle() {
        return text;
    }

    public String getDescription() {
        return null;
    }

    public String getImagePath() {
        return null;
    }

    /** The code a failure of this object reports: its share type, as every share failure does. */
    public int getErrorCode() {
        return getShareType();
    }

    public static class Builder {
        private int shareWay;
        private int requestCode;
        private String text;

        public Builder setShareWay(int shareWay) {
            this.shareWay = shareWay;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setMailContent(String content) {
            text = content;
            return this;
        }

        public Builder setFacebookContent(String content) {
            text = content;
            return this;
        }

        public Builder setCopyContent(String content) {
            text = content;
            return this;
        }

        public ShareObject build() {
            return new ShareObject(this);
        }
    }
}
