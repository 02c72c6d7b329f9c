package de.brirera.truefalsequiz.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;

import com.raltatia.photon.utils.ThreadUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A polling fragment that reloads the content of a loader at a fixed interval while resumed.
 */
public class PollingFragment extends Fragment {
	/** The loader that is updated on polling. */
	private final Loader<?> loader;
	/** The interval to poll the result, in milliseconds. **/
	private final long intervalMs;

	/** A single thread scheduled executor. */
	private ScheduledExecutorService singleExecutor;
	/** A {@link ScheduledFuture} to cancel this polling. */
	private ScheduledFuture<?> scheduledFuture;

	/** A handler, associated with the UI thread. */
	private final Handler handler;

	/**
	 * A mandatory default constructor.
	 */
	public PollingFragment() {
		// This constructor leaves the loader null, so a fragment that the system recreates after a
		// state restore never polls.
		loader = null;
		intervalMs = 0;
		handler = null;
	}

	/**
	 * Creates a new {@link PollingFragment} with the given {@link Loader} and interval. Has to be called from the main
	 * thread.
	 *
	 * @param loader The loader to poll.
	 * @param intervalMs The milliseconds to wait before loader's result gets updated.
	 */
	@SuppressLint("ValidFragment")
	public PollingFragment(final Loader<?> loader, final long intervalMs) {
		// The Handler created below binds to the current thread's looper, so it must be the main
		// one for onContentChanged to run on the UI thread.
		if (!ThreadUtils.isMainThread()) {
			throw new IllegalStateException("must be called from main thread");
		}

		this.loader = loader;
		this.intervalMs = intervalMs;

		handler = new Handler();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// create a new single scheduled executor
		if (null != loader) {
			// The executor is shut down in onDestroy, so its thread ends with the fragment.
			singleExecutor = Executors.newSingleThreadScheduledExecutor();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (null != singleExecutor) {
			singleExecutor.shutdownNow();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// stop the future
		if (null != scheduledFuture) {
			// Canceling in onPause stops polling while the fragment is not resumed.
			scheduledFuture.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// if there's a future, stop it
		if (null != scheduledFuture) {
			scheduledFuture.cancel(true);
		}


		// if the loader is defined, start the scheduler to poll them once a while.
		if (null != loader) {
			// With a fixed delay the first poll comes one interval after resume. An interval of 0
			// or less makes scheduleWithFixedDelay throw an IllegalArgumentException.
			scheduledFuture = singleExecutor.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					// The loader must be touched on the UI thread, so the executor thread only
					// posts the call.
					handler.post(new Runnable() {
						@Override
						public void run() {
							loader.onContentChanged();
						}
					});
				}
			}, intervalMs, intervalMs, TimeUnit.MILLISECONDS);
		}
	}
}
