package com.melvivik.powerschool.android.webserviceclient.service.publicportal;

import java.io.IOException;
import java.math.BigDecimal;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.deser.std.StdDeserializer;

/**
 * Reads BigDecimal fields, turning a JSON object value into null instead of failing. Every other
 * token, including plain numbers and JSON null, goes through the standard Jackson handling.
 */
public class CustomJacksonBigDecimalDeserializer extends StdDeserializer.BigDecimalDeserializer {

    protected CustomJacksonBigDecimalDeserializer() {
        super();
    }

    @Override
    public BigDecimal deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {

        JsonToken t = jp.getCurrentToken();

        if (t == JsonToken.START_OBJECT) {
            /**************************************************************************
             * Jackson gives bad input error when it encounters an object since numerical
             * types, including java.math.BigDecimals can't accept objects for values.
             *
             * We eat the object since there are so patterns of web service responses where
             * POJO has a field of type java.math.BigDecimal that expects a single value BUT
             * site web service uses an object.
             **************************************************************************/
            jp.skipChildren();
            // skipChildren has moved the parser to the matching END_OBJECT, so the next field is
            // read normally and this field stays null.
            return null;

        } else {
            return super.deserialize(jp, ctxt);
        }

    }
}
