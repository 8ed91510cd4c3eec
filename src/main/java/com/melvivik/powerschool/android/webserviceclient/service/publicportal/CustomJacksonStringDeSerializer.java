package com.melvivik.powerschool.android.webserviceclient.service.publicportal;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.deser.std.StringDeserializer;

/**
 * Reads String fields, turning a JSON object value into null instead of failing. Any other token
 * goes through the standard StringDeserializer handling.
 */
public class CustomJacksonStringDeSerializer extends StringDeserializer {

    protected CustomJacksonStringDeSerializer() {
        super();
    }

    @Override
    public String deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {

        JsonToken t = jp.getCurrentToken();

        if (t == JsonToken.START_OBJECT) {
            /**************************************************************************
             * Jackson gives bad input error when it encounters an object
             * since java.lang.String can't accept objects for values
             *
             * We eat the object since there are so patterns of web service responses where POJO has a
             * java.lang.String field that expects a single value BUT site web service uses an object.
             **************************************************************************/
            jp.skipChildren();
            // The object's contents are dropped, not turned into text, so the field reads as null.
            return null;

        } else {
            return super.deserialize(jp, ctxt);
        }
    }
}
