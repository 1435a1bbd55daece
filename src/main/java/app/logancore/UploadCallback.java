package app.logancore;

import com.garvobex.logan.sdk.entity.UploadResponseData;

/**
 * The outcome of one log file upload: the HTTP code and the parsed answer (null when there was
 * none).
 */
public interface UploadCallback {
    void onUploadResult(boolean success, int code, UploadResponseData data);
}
