/*
 * Fetches init configuration for a game from the log server and always hands the callback a
 * non-null result, falling back to a default instance when the request or parsing fails.
 */
package app.logan;

import android.text.TextUtils;

import com.garvobex.logan.sdk.entity.InitRespData;
import com.garvobex.logan.sdk.entity.InitRespResultData;
import com.google.gson.Gson;

public class InitConfigFetcher {
    public interface InitCallback {
        void onInitResult(InitRespResultData resultData);
    }

    public InitConfigFetcher(int gameId, Boolean isRelease, InitCallback initCallback) {
        String requestUrl = LogHttpClient.resolveBaseUrl(isRelease)
                + "/logan/init/config?gameId=" + gameId;
        // The GET runs synchronously inside the constructor, so the calling thread blocks and the
        // callback fires before the constructor returns.
        LogHttpClient.doGetRequest(requestUrl, (code, body) -> dispatchResult(initCallback, code, body));
    }

    private void dispatchResult(InitCallback callback, int code, String body) {
        InitRespResultData resultData = parseInitResponse(code, body);
        callback.onInitResult(resultData != null ? resultData : new InitRespResultData());
    }

    private InitRespResultData parseInitResponse(int code, String body) {
        if (code != 200 || TextUtils.isEmpty(body)) return null;
        InitRespData respData = new Gson().fromJson(body, InitRespData.class);
        // Only a JSON code of 0 with a non-null data field counts as success.
        if (respData != null && respData.code == 0 && respData.data != null) {
            return respData.data;
        }
        return null;
    }
}
