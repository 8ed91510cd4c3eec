package com.melvivik.powerschool.android.webserviceclient.service.publicportal;

import java.io.IOException;
import java.util.Calendar;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.deser.std.CalendarDeserializer;

/**
 * Reads Calendar fields, turning a JSON object value into null instead of failing. Any other token
 * goes through the standard CalendarDeserializer handling.
 */
public class CustomJacksonCalendarDeserializer extends CalendarDeserializer {

    protected CustomJacksonCalendarDeserializer() {
        super();
    }

    @Override
    public Calendar deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {

        JsonToken t = jp.getCurrentToken();

        if (t == JsonToken.START_OBJECT) {
            /**************************************************************************
             * Jackson gives bad input error when it encounters an object
             * since Java.util.Calendar can't accept objects for values.
             *
             * We eat the object since there are so patterns of web service responses
             * where POJO has a java.util.Calendar field that expects a single value
             * BUT site web service uses an object.
             **************************************************************************/
            jp.skipChildren();
            // The parser now sits on the object's END_OBJECT, which is where Jackson expects a
            // deserializer to leave it for the next field.
            return null;

        } else {
            return super.deserialize(jp, ctxt);
        }

    }
}
