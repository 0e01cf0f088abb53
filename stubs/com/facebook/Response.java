// Stand-in for com.facebook.Response (Facebook SDK 3): the outcome of one Graph request, either a
// graph object or an error.
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Keeps only the graph object and error; the SDK's Response also gives the connection and raw
 * answer.
 */
public class Response {

	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	/**
	 * @return the answer's JSON object, or null when the request failed
	 */
	public GraphObject getGraphObject() {
		return graphObject;
	}

	/**
	 * @return the error, or null when the request succeeded
	 */
	public FacebookRequestError getError() {
		return error;
	}

	@Override
	public String toString() {
		return "Response{" + (error != null ? error : graphObject) + "}";
	}
}
