/*
 * Passes a game event, its properties and the register flag unchanged to the shared BTDataManager
 * instance for reporting.
 */
package analytics;

import com.garvobex.data.BTDataManager;

import java.util.Map;

/**
 * 数据打点入口（游戏的 SensorsTrack、Unity 启动事件、分享结果），交给 BTDataManager 上报
 */
public class Analytics {
    public static void trackEvent(String eventId, Map<String, String> properties, boolean register) {
        BTDataManager.getInstance().track(eventId, properties, register);
    }
}
