package share;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * What a channel is asked to share (SdkSession.onShare).
 */
public class ShareData implements CustomSerializable {
}
