package app.pay;

import com.garvobex.seasdk.btcore.common.entity.OneServerDeviceProperties;

import java.util.Map;

/**
 * Has setters only; its contents reach the server only by being serialized in GarvevioNotifier.
 */
public class PayNotifyParams {
    private int code;
    private OneServerDeviceProperties deviceProperties;
    private Map<String, Object> extras;

    public void setDeviceProperties(OneServerDeviceProperties deviceProperties) {
        this.deviceProperties = deviceProperties;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
