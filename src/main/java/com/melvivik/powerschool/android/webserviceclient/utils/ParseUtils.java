/*
 * Returns the text of the first matching XML element in a string, found with a pull parser that
 * ignores namespaces and skips validation; on a parse error it logs the error and returns null.
 */
package com.melvivik.powerschool.android.webserviceclient.utils;

import android.util.Log;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParseUtils {

	private static final String TAG = "ParseUtils";

	private ParseUtils() {

	}

	public static String parseElementValue(final String xml, final String elementName) {

		String elementValue = null;

		try {
			final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			final XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();
			String currentElement = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_TAG) {
					currentElement = xpp.getName();
				} else if (eventType == XmlPullParser.END_TAG) {
					currentElement = null;
				} else if (eventType == XmlPullParser.TEXT) {
					// Text counts only while directly inside the named element; any end tag clears
					// currentElement. So for "<a>x</a>" and "a" the result is "x", but whitespace
					// before a nested child start tag is returned too.
					if (elementName.equals(currentElement)) {

						elementValue = xpp.getText();
						break;

					}
				}

				eventType = xpp.next();

			}

		} catch (final Exception e) {
			Log.e(TAG, "Error while trying to parse the value of the given element: " + elementName, e);
		}

		// Null when no such element holds text.
		return elementValue;

	}

}
