/*
 * Parses text laid out as a body, then "####", then "key: value" lines, into a body and a header
 * map. toString writes the same layout back.
 */
package cy.axiasoft.android.r360.core.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class HeaderedMessage extends Entity {

	private String body;

	private Map<String, String> headers = new HashMap<String, String>();

	/**
	 * Splits the content at the last "####" into the body and "key: value"
	 * header lines.
	 */
	public HeaderedMessage(String content) throws IOException {
		if (content != null) {
			// The last marker is used, so any earlier "####" stays inside the body. With no
			// marker, the whole content becomes the untrimmed body and there are no headers.
			int index = content.lastIndexOf("####");
			if (index >= 0) {
				body = content.substring(0, index).trim();
				index += 4;
				String headerText = content.substring(index);
				if (headerText.length() > 0) {
					BufferedReader reader = new BufferedReader(new StringReader(
							headerText));
					String line = null;
					while ((line = reader.readLine()) != null) {
						int lineSegmentIndex = line.indexOf(':');
						// Lines without a colon, or that start with one, are skipped. The value
						// keeps any later colons, and a repeated key keeps its last value.
						if (lineSegmentIndex > 0) {
							String key = line.substring(0, lineSegmentIndex)
									.trim();
							String value = line.substring(lineSegmentIndex + 1)
									.trim();
							headers.put(key, value);
						}
					}
				}
			} else {
				body = content;
			}

		}
	}

	public String getBody() {
		return body;
	}

	@Override
	public String toString() {
		if (headers.size() == 0) {
			return body;
		}

		StringBuilder headerText = new StringBuilder();
		// Headers are written in HashMap iteration order, not in the order they were parsed.
		for (String key : headers.keySet()) {
			String value = headers.get(key);
			headerText.append(key).append(": ").append(value).append("\n");
		}

		StringBuilder builder = new StringBuilder();
		builder.append(body == null ? "" : body).append("\n####\n");
		builder.append(headerText.toString());
		return builder.toString();
	}

}
