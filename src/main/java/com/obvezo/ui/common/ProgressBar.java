package com.obvezo.ui.common;

import com.obvezo.copyright.Copyright;

/**
 * A progress indicator shown while the framework runs a long task.
 */
@Copyright
public interface ProgressBar {

	/**
	 * Shows the progress bar without waiting for the task.
	 */
	void start();

	/**
	 * Closes the progress bar; may be called from any thread.
	 */
	void stop();
}
