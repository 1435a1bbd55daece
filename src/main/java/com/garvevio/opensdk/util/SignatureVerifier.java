/*
 * Checks that server payloads carry a valid RSA signature from a configured public key.
 * setPublicKey parses PEM text into a static key and skips re-parsing when the text is unchanged.
 * verify takes the signed portion of a payload, checks it with java.security.Signature under the
 * algorithm from SdkConfig.getSignConfig(), and reports to the callback. Version-2 payloads sign
 * the string value of "data"; all others sign the raw JSON text of the data member as it appears
 * in the payload.
 */
package com.garvevio.opensdk.util;

import android.util.Base64;

import sdk.Callback;
import result.ErrorResult;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SignatureVerifier {

    /**
     * Set together by setPublicKey. While both are null, verify fails with error 1007.
     */
    private static RSAPublicKey publicKeyObject;
    private static String publicKeyText;

    public static String encodeBase64(String data) {
        try {
            byte[] byteArray = Base64.encode(data.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            return new String(byteArray, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            TraceLog.error(e.getMessage());
        }
        return "";
    }

    /**
     * Malformed Base64 throws out of this method; only a charset problem returns "".
     */
    public static String decodeBase64(String data) {
        try {
            byte[] byteArray = Base64.decode(data, Base64.DEFAULT);
            return new String(byteArray, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            TraceLog.error(e.getMessage());
        }
        return "";
    }

    /**
     * The signature text is Base64 and the signed bytes are the UTF-8 form of content. Any
     * exception leaves the result false, and exceptions outside the named types are only logged.
     */
    private static boolean verifySignature(String content, String signText, RSAPublicKey pubKey) {
        boolean bool = false;
        String errorMessage = null;
        try {
            //decode Base64
            byte[] bSign = Base64.decode(signText.getBytes(), Base64.DEFAULT);
            TraceLog.debug("sign method: " + SdkConfig.getSignConfig().getSignAlgorithm());
            Signature signature = Signature.getInstance(SdkConfig.getSignConfig().getSignAlgorithm());
            //init verification with the public key
            signature.initVerify(pubKey);
            //update with original data
            signature.update(content.getBytes("UTF-8"));
            //do the validation
            bool = signature.verify(bSign);
            TraceLog.debug("check sign result: " + bool);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            errorMessage = "NoSuchAlgorithmException";
        } catch (NullPointerException e) {
            e.printStackTrace();
            errorMessage = "NullPointerException";
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            errorMessage = "InvalidKeyException";
        } catch (Exception e) {
            TraceLog.error("Exception: " + e.getMessage());
            e.printStackTrace();
        }
        if (null != errorMessage) {
            TraceLog.error(errorMessage);
        }
        return bool;
    }

    private static boolean verifyPayload(String payload, RSAPublicKey publicKeyObject, Callback callback) {
        ErrorResult error = null;
        if (!CheckUtil.isNotEmpty(publicKeyObject)) {
            error = new ErrorResult(1007, "cannot find public key");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(payload);
                // In version 2, "data" is a string field, and that string is exactly what was
                // signed.
                if (SignatureVerifier.isEncryptedV2(jsonObject)) {
                    String data = jsonObject.optString("data");
                    String signature = jsonObject.optString("signature");
                    TraceLog.debug("v2data = " + data);
                    TraceLog.debug("signature = " + signature);
                    if (CheckUtil.isBlank(data) || !verifySignature(data, signature, publicKeyObject)) {
                        error = new ErrorResult(1008, "check sign error 1");
                    }
                } else {
                    // The legacy form signs the exact text between "data": and ,"signature", so
                    // spacing and key order must match the server's. For example,
                    // {"data":{"a":1},"signature":"..."} yields {"a":1}. If "signature" does not
                    // directly follow data, the result is error 1001.
                    int start = payload.indexOf("\"data\":");
                    int end = payload.indexOf(",\"signature\"");
                    if (start > 0 && end > 0 && start < end) {
                        String data = payload.substring(start + "\"data\":".length(), end);
                        TraceLog.debug("data = " + data);
                        String signature = jsonObject.optString("signature");
                        if (CheckUtil.isBlank(data) || !verifySignature(data, signature, publicKeyObject)) {
                            error = new ErrorResult(1008, "check sign error 2");
                        }
                    } else {
                        error = new ErrorResult(1001, "parse data error!");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                error = new ErrorResult(1001, "parse data error");
            }
        }
        // Success hands the callback the whole payload, not just the data part.
        if (error == null || !CheckUtil.isNotEmpty(error.toString())) {
            if (callback != null) callback.onSuccess(payload);
            return true;
        } else {
            if (callback != null) callback.onError(error.toString());
            return false;
        }
    }

    public static boolean verify(String payload, Callback callback) {
        return verifyPayload(payload, publicKeyObject, callback);
    }

    public static boolean isEncryptedV2(JSONObject jsonObject) {
        int encVersion = jsonObject.optInt("encVersion", 0);
        return 2 == encVersion;
    }

    /**
     * Decode an RSA public key from PEM text.
     */
    private static RSAPublicKey parsePublicKey(String publicKeyText) throws Exception {
        publicKeyText = publicKeyText.replace("-----BEGIN PUBLIC KEY-----", "");
        publicKeyText = publicKeyText.replace("-----END PUBLIC KEY-----", "");
        // base64 decode the key body
        try {
            byte[] buffer = Base64.decode(publicKeyText, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(buffer));
        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (InvalidKeySpecException e) {
            throw e;
        } catch (NullPointerException e) {
            throw e;
        }
    }

    /**
     * Returns null on success, when the text matches the key already held, or when blank text
     * clears the key. Otherwise it returns the exception message.
     */
    public static String setPublicKey(String publicKeyText) {
        String errorMessage = null;
        if (CheckUtil.isBlank(publicKeyText)) {
            SignatureVerifier.publicKeyText = null;
            SignatureVerifier.publicKeyObject = null;
        } else if (!publicKeyText.equals(SignatureVerifier.publicKeyText)) {
            // The old key is cleared before parsing, so a failed parse leaves no key at all
            // instead of the previous one.
            SignatureVerifier.publicKeyText = null;
            SignatureVerifier.publicKeyObject = null;
            String logMessage;
            try {
                SignatureVerifier.publicKeyObject = parsePublicKey(publicKeyText);
                SignatureVerifier.publicKeyText = publicKeyText;
                return errorMessage;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                logMessage = "无此算法";
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                logMessage = "公钥非法";
            } catch (NullPointerException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                logMessage = "公钥数据为空";

            } catch (Exception e) {
                TraceLog.error("验签异常：" + e.getMessage());
                e.printStackTrace();
                // Other exceptions return at once, so the Chinese log message below is written
                // only for the three named types.
                return e.getMessage();
            }
            TraceLog.error(logMessage);
        }
        return errorMessage;
    }

}
