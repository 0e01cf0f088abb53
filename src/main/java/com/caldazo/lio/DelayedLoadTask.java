/*
 * Runs a 250 ms sleep off the UI thread and then, back on the UI thread, picks the next card step
 * from the fragment's ratingQueue.
 */
package com.caldazo.lio;

import android.os.AsyncTask;

/*
* Waits briefly, then either refreshes the current card or shows the next one.
*/
class DelayedLoadTask extends AsyncTask<String, Void, String> {
	
	final HotOrNotFragment fragment;

	DelayedLoadTask(HotOrNotFragment fragment) {
		super();
		this.fragment = fragment;
	}

	protected String loadInBackground(String... args) {
		try {
			// An interrupted sleep is only printed. The result still reaches onPostExecute, so the
			// card step happens early.
			Thread.sleep(250);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	protected void handleResult(String result) {
		// The queue is checked at post time, after the delay, so items queued during the sleep
		// count.
		if (fragment.ratingQueue.isEmpty()) {
			fragment.refreshCurrentCard();
		} else {
			fragment.showNextCard();
		}
	}

	@Override
	protected String doInBackground(String... args) {
		return loadInBackground(args);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

}
