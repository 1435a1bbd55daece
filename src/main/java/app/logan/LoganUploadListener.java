/*
 * Callback carrying an upload result code, a log file path and a message.
 */
package app.logan;

/** logan日志上传结果回调接口 */
public interface LoganUploadListener {
    void onLoganUploadResult(int code, String logFilePath, String msg);
}
