/*
 * Carries an attribution callback event type and its string values. AfEvent is made only through
 * AfEventBuilder, whose paired setters fill the same two fields under either name.
 */
package event;

import java.util.Map;

import sdk.AfEventType;

/**
 * An attribution callback event and its values.
 */
public class AfEvent {
    private final AfEventType eventType;
    private final Map<String, String> eventValues;

    private AfEvent(AfEventBuilder builder) {
        eventType = builder.eventType;
        // The map is stored by reference and not copied, so later changes the caller makes to it
        // show through getEventValues. Fields the builder never set stay null.
        eventValues = builder.eventValues;
    }

    public AfEventType getEventType() {
        return eventType;
    }

    public Map<String, String> getEventValues() {
        return eventValues;
    }

    public static class AfEventBuilder {
        private AfEventType eventType;
        private Map<String, String> eventValues;

        public AfEventBuilder setEventType(AfEventType eventType) {
            this.eventType = eventType;
            return this;
        }

        /**
         * Same as setEventType, so a later call to either one replaces the type.
         */
        public AfEventBuilder setType(AfEventType eventType) {
            return setEventType(eventType);
        }

        public AfEventBuilder setEventValues(Map<String, String> eventValues) {
            this.eventValues = eventValues;
            return this;
        }

        /**
         * Same as setEventValues, so the last of the two calls wins.
         */
        public AfEventBuilder setParams(Map<String, String> params) {
            return setEventValues(params);
        }

        public AfEvent build() {
            return new AfEvent(this);
        }
    }
}
