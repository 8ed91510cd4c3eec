/*
 * Holds a raw byte array that Jackson reads from a "return" property through getReturn and
 * setReturn, ignoring unknown properties.
 */
package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BinaryResult {

	private byte[] response;

	public byte[] getReturn() {
		return response;
	}

	public void setReturn(byte[] result) {
		this.response = result;
	}

}
