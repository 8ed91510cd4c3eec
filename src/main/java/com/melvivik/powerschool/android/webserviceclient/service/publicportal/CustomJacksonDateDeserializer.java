package com.melvivik.powerschool.android.webserviceclient.service.publicportal;

import java.io.IOException;
import java.util.Date;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.deser.std.DateDeserializer;

/**
 * Reads Date fields, turning a JSON object value into null instead of failing. Any other token
 * goes through the standard DateDeserializer handling.
 */
public class CustomJacksonDateDeserializer extends DateDeserializer {

    protected CustomJacksonDateDeserializer() {
        super();
    }

    @Override
    public Date deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {

        JsonToken t = jp.getCurrentToken();

        if (t == JsonToken.START_OBJECT) {
            /**************************************************************************
             * Jackson gives bad input error when it encounters an object
             * since java.util.Date can't accept objects for values
             *
             * We eat the object since there are so patterns of web service responses where POJO has a
             * java.util.Date  field that expects a single value BUT site web service uses an object.
             **************************************************************************/
            jp.skipChildren();
            // Leaving the parser on END_OBJECT keeps the rest of the enclosing object readable.
            return null;

        } else {
            return super.deserialize(jp, ctxt);
        }
    }
}
