/*
 * Reports a share's outcome as an SdkEvent. The constructor always fixes its message type to
 * SHARE_RES, so listeners that branch on getType can recognise it. The builder supplies the status
 * and the code, and getResultData returns that code.
 */
package event;

import sdk.MessageType;
import sdk.ShareStatus;

/**
 * The result of a share: its status and the code of the share way it came from.
 */
public class ShareResultEvent extends SdkEvent {
    private final int code;
    private final ShareStatus status;

    private ShareResultEvent(ShareResultBuilder builder) {
        super(MessageType.SHARE_RES);
        code = builder.code;
        status = builder.status;
    }

    public ShareStatus getStatus() {
        return status;
    }

    public int getResultData() {
        return code;
    }

    public static class ShareResultBuilder {
        /**
         * The code defaults to 0 and the status to null when left unset.
         */
        private int code;
        private ShareStatus status;

        public ShareResultBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public ShareResultBuilder setStatus(ShareStatus status) {
            this.status = status;
            return this;
        }

        public ShareResultEvent build() {
            return new ShareResultEvent(this);
        }
    }
}
