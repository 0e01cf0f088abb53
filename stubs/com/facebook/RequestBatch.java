// Stand-in for com.facebook.RequestBatch (Facebook SDK 3): the requests are sent one after another
// to the stub backend (no batch endpoint), the responses returned in the order they were added.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {

	private final List<Request> requests = new ArrayList<Request>();

	public boolean add(Request request) {
		return requests.add(request);
	}

	/**
	 * Sends every request on the calling thread (each callback runs right after its response).
	 */
	public List<Response> executeAndWait() {
		List<Response> responses = new ArrayList<Response>(requests.size());
		for (Request request : requests) {
			responses.add(request.executeAndWait());
		}
		return responses;
	}
}
