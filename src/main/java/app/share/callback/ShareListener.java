package app.share.callback;

/** 分享回调 */
public interface ShareListener {
    /**
     * 分享成功
     */
    void onShareSuccess(int channel);

    /**
     * 分享取消
     */
    void onShareCancel(int channel);

    /**
     * 分享失败
     */
    void onShareError(int channel);
}
