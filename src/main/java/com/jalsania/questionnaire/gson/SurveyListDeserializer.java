/*
 * A Gson deserializer that turns a survey list's data object into a SurveyListResp. It reads
 * delaySecond as an int and surveyInfo as text.
 */
package com.jalsania.questionnaire.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jalsania.questionnaire.model.SurveyListResp;

import java.lang.reflect.Type;

/**
 * Reads the survey list's data, keeping surveyInfo as the JSON text it is (a string value stays
 * that string).
 */
public class SurveyListDeserializer implements JsonDeserializer<SurveyListResp> {
    @Override
    public SurveyListResp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Input that is not an object, such as an array, a string or JSON null, gives null rather
        // than an exception.
        if (!json.isJsonObject()) {
            return null;
        }
        JsonObject data = json.getAsJsonObject();
        JsonElement delaySecond = data.get("delaySecond");
        JsonElement surveyInfo = data.get("surveyInfo");
        // A missing or JSON-null key gives null in that field. An object or array in surveyInfo is
        // written back as its JSON text, so {"id":1} becomes that string, while a string or number
        // keeps its plain text. A delaySecond that is not numeric makes getAsInt throw.
        return new SurveyListResp(
                delaySecond == null || delaySecond.isJsonNull() ? null : delaySecond.getAsInt(),
                surveyInfo == null || surveyInfo.isJsonNull() ? null
                        : surveyInfo.isJsonPrimitive() ? surveyInfo.getAsString() : surveyInfo.toString());
    }
}
