/*
 * An event that can only be made through AppEventBuilder, whose setters chain. build copies the
 * builder's current field values, so later setter calls do not change an event already built. The
 * collection and map are stored by reference, so later changes to them show through. getPlatforms
 * and getExtras return the same objects as getChannels and getEventParams. Any field whose setter
 * was never called is null.
 */
package bus;

import java.util.Collection;
import java.util.Map;

/**
 * A game event to report, with the channels (platforms) it goes to.
 */
public class AppEvent {
    private final String eventName;
    private final Collection<String> channels;
    private final Map<String, String> eventParams;
    private final String orderId;
    private final String amount;
    private final String currencyCode;

    /**
     * Copies only references, so one builder can produce several events with different later
     * settings.
     */
    private AppEvent(AppEventBuilder builder) {
        eventName = builder.eventName;
        channels = builder.channels;
        eventParams = builder.eventParams;
        orderId = builder.orderId;
        amount = builder.amount;
        currencyCode = builder.currencyCode;
    }

    public String getEventName() {
        return eventName;
    }

    public Collection<String> getChannels() {
        return channels;
    }

    /**
     * The same collection that getChannels returns.
     */
    public Collection<String> getPlatforms() {
        return channels;
    }

    public Map<String, String> getEventParams() {
        return eventParams;
    }

    /**
     * The same map that getEventParams returns.
     */
    public Map<String, String> getExtras() {
        return eventParams;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * The amount is kept as the text given, alongside currencyCode.
     */
    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public static class AppEventBuilder {
        private String eventName;
        private Collection<String> channels;
        private Map<String, String> eventParams;
        private String orderId;
        private String amount;
        private String currencyCode;

        public AppEventBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public AppEventBuilder setChannels(Collection<String> channels) {
            this.channels = channels;
            return this;
        }

        public AppEventBuilder setEventParams(Map<String, String> eventParams) {
            this.eventParams = eventParams;
            return this;
        }

        public AppEventBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public AppEventBuilder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public AppEventBuilder setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
            return this;
        }

        /**
         * Nothing is checked, so an event with no name or channels builds with nulls.
         */
        public AppEvent build() {
            return new AppEvent(this);
        }
    }
}
