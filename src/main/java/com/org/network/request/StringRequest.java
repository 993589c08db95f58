/*
 * Requests text: the StringParser it creates reads the response body into a String.
 */
package com.org.network.request;

import com.org.network.enums.RequestMethod;
import com.org.network.parser.StringParser;

public class StringRequest extends AbstractRequest<String> {

	public StringRequest(String url, RequestMethod method) {
		super(url, method);
	}

	@Override
	public StringParser createDataParser() {
		return new StringParser();
	}

}
