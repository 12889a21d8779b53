/*
 * Converts JSON to and from a generic MizeResponse wrapper using one Jackson ObjectMapper shared
 * by every instance. Text, bytes or a UTF-8 file all end in readValue with a TypeReference for
 * MizeResponse<T>. Any parse failure on those paths becomes a synthetic server-error response, so
 * callers get a response object instead of an exception. Separate helpers serialize any bean, bind
 * JSON to a given class, and blank out one range of characters.
 */
package com.selvimex.parser;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class JSONParser<T> {


    /**
     * Static, so the configure calls below change settings for every JSONParser in the process,
     * including the byte-array overload.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();


    public MizeResponse<T> covertJsonToDomain(String json) {

        try {
            // Unknown JSON fields are ignored instead of raising an exception.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // T is a type variable here, so Jackson cannot see the caller's element type and binds
            // item contents as generic values such as maps.
            return objectMapper.readValue(json, new TypeReference<MizeResponse<T>>() {
            });
        } catch (Exception e) {
            // Malformed input and any other exception are swallowed; the caller receives the
            // fallback response, never null.
            return getServerErrorMizeResponse();
        }
    }

    public MizeResponse<T> covertJsonToDomain(byte[] bytes) {

        try {
            return objectMapper.readValue(bytes, new TypeReference<MizeResponse<T>>() {
            });
        } catch (Exception e) {
            return getServerErrorMizeResponse();
        }
    }

    /**
     * Unlike the parse step, an unreadable file throws IOException to the caller.
     */
    public MizeResponse<T> readJsonTextFile(String filePathString) throws IOException {
        byte[] encoded = Files.readAllBytes(Paths.get(filePathString));
        String searchString = new String(encoded, "UTF-8");
        return covertJsonToDomain(searchString);
    }


    public String convertDomainToJson(Object bean) throws IOException {

        return objectMapper.writeValueAsString(bean);
    }


    /**
     * On any failure the stack trace is printed and null is returned, so callers must check for
     * null.
     */
    public <V> V convertJsonToDomain(String json, Class<V> valueType) {

        try {
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return objectMapper.readValue(json, valueType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Each char with a code above 160 and below 255 becomes a space; for example "café" (é is 233)
     * turns into "caf ". Replacing one char with one char keeps the length, so the original len
     * stays a valid bound.
     */
    public String getSupportedJson(String json) {

        int len = json.length();
        for (int i = 0; i < len; i++) {
            char charVal = json.charAt(i);
            if ((charVal > 160) && (charVal < 255)) {
                json = json.replace(charVal, ' ');
            }

        }

        return json;
    }

    /**
     * Builds the fallback: status FAILURE_SERVER and one message with code SERVER_ERROR, whose
     * text is the localized cannot-connect string or an English default when that is null.
     */
    private MizeResponse<T> getServerErrorMizeResponse() {

        MizeResponse<T> response = new MizeResponse<T>();
        ResponseMeta meta = new ResponseMeta();
        List<AppMessage> messages = new ArrayList<>();
        AppMessage message = new AppMessage();
        message.setCode("SERVER_ERROR");
        String errorMsg = LocalizationCommonMessages.getInstance().getLocalised_cant_connect_server();
        if (errorMsg!=null) {
            message.setShortDesc(errorMsg);
        } else {
            message.setShortDesc("Cannot connect to server !");
        }
        messages.add(message);
        meta.setAppMessages(messages);
        meta.setStatus("FAILURE_SERVER");
        response.setMeta(meta);
        return response;
    }
}
