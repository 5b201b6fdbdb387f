/*
 * Runs analytics calls on one background thread that drains a blocking queue in arrival order, so
 * no delegate call happens on the caller's thread. Settings come in through setSettingsManager or
 * setContext; both run loadParameters, which copies the analytics options and starts the worker
 * once. Each public tracking method wraps its call in a Runnable and drops it while analytics is
 * disabled. The delegate is created lazily on the worker the first time a task needs it. Activity
 * start and stop calls keep a count of live activities to decide when a new session must begin.
 */
package com.brivatia.common.analytics;

import android.app.Activity;
import android.content.Context;

import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivatiaSettingsManager;
import com.brivatia.ui.BrivatiaActivity;
import com.brivatia.ui.BrivatiaListActivity;

import java.util.concurrent.LinkedBlockingQueue;

public class EasyTracker {
	public enum EventCategories {
		Spread, Post, WebActivity, TopStrip, Login, Terms, MyProfile, MyFriends
	}

	/**
	 * Loops forever taking tasks; take blocks while the queue is empty, and an interrupt is logged
	 * before the loop continues.
	 */
	private class TrackerThread extends Thread {
		TrackerThread() {
			super("TrackerThread");
		}

		@Override
		public void run() {
			while (true) {
				try {
					Runnable task = (Runnable) trackerQueue.take();
					task.run();
				} catch (InterruptedException e) {
					logger.debugError(e);
				}
			}
		}
	}

	private static BDLogger logger = BDLogger.getLogger(EasyTracker.class);
	/**
	 * Lazily created singleton returned by getTracker; clearTracker sets it to null so the next
	 * getTracker builds a fresh instance.
	 */
	private static EasyTracker instance = null;
	private BrivatiaSettingsManager settingsManager;

	private boolean gaEnabled = true;
	private String gaAccountId = "UA-XXXXXXXX-X";
	private int gaDispatchPeriod = 1;
	private boolean gaDebug = false;
	private int gaSampleRate = 100;
	private Context gaContext;
	private boolean gaDryRun;

	private boolean gaAnonymizeIp = false;

	private boolean autoActivityTracking = true;
	/**
	 * Counts activities between trackActivityStart and trackActivityStop; sessionNeeded starts
	 * true and becomes true again when this count drops to zero, telling the next start to open a
	 * session.
	 */
	private int activitiesActive = 0;
	private boolean sessionNeeded = true;

	private GoogleAnalyticsTrackerDelegate tracker = null;

	private TrackerThread trackerThread;

	/**
	 * Callers add to it under lock while the worker thread takes from it; LinkedBlockingQueue
	 * supports this concurrent add and take.
	 */
	private final LinkedBlockingQueue trackerQueue = new LinkedBlockingQueue();

	private Object lock = new Object();

	private EasyTracker() {
	}

	static void clearTracker() {
		instance = null;
	}

	/**
	 * Called from queued tasks on the worker. Creating the default delegate only queues the
	 * options task from initializeTracker, so that task runs after the task that triggered
	 * creation. While disabled it returns null.
	 */
	private GoogleAnalyticsTrackerDelegate getGoogleAnalyticsTracker() {
		if (tracker == null) {
			if (gaEnabled) {
				logger.debug("initializing the tracker");
				tracker = new GoogleAnalyticsTrackerDelegateImpl();
				initializeTracker();
			} else {
				logger.debug("skipping tracker initalization because gaEnabled is false");
				return tracker;
			}
		}

		return tracker;
	}

	public static EasyTracker getTracker() {
		if (instance == null) {
			instance = new EasyTracker();
		}

		return instance;
	}

	private void initializeTracker() {
		queueToTrackerThreadIfEnabled(new Runnable() {
			@Override
			public void run() {
				tracker.setDebug(gaDebug);
				tracker.setDryRun(gaDryRun);
				tracker.setSampleRate(gaSampleRate);
				tracker.setAnonymizeIp(gaAnonymizeIp);
			}
		});
	}

	/**
	 * Returns early when there is no settings manager or the API key is null, leaving gaAccountId
	 * null in the second case; the worker is then not started and queued tasks wait in the queue.
	 */
	private void loadParameters() {
		if (settingsManager == null) {
			return;
		}

		gaAccountId = settingsManager.getGoogleAnalyticsApiKey();
		if (gaAccountId == null) {
			return;
		}

		gaEnabled = settingsManager.isGoogleAnalyticsEnabled();
		if (!gaEnabled) {
			// tasks queued while still enabled would find no delegate, so they are dropped too
			trackerQueue.clear();
		}
		gaSampleRate = settingsManager.getGoogleAnalyticsSampleRate();
		gaDispatchPeriod = settingsManager
				.getGoogleAnalyticsDispatchPeriod();

		gaAnonymizeIp = settingsManager.isGoogleAnalyticsAnonymizeIp();

		// The worker starts at most once, on the first call that passes both checks.
		if (trackerThread == null) {
			trackerThread = new TrackerThread();
			trackerThread.start();
		}
	}

	private void queueToTrackerThreadIfEnabled(Runnable task) {
		if (!gaEnabled) {
			return;
		}

		synchronized (lock) {
			trackerQueue.add(task);
		}
	}

	 /**
	  * Example: the first start, with count 0 and sessionNeeded true, opens a session and records
	  * a page view; a second activity starting before the first stops sees sessionNeeded false and
	  * only records its page view. The flag is read into a local before queuing because the caller
	  * changes it again before the task runs.
	  */
	 private void trackActivityStart(final String activityName) {
		 activitiesActive++;
		 final boolean startASession = sessionNeeded;
		 sessionNeeded = false;

		 queueToTrackerThreadIfEnabled(new Runnable() {
			 @Override
			 public void run() {
				 GoogleAnalyticsTrackerDelegate tr = getGoogleAnalyticsTracker();
				 if (startASession) {
					 tr.startNewSession(gaAccountId, gaDispatchPeriod,
							 gaContext);

					 // With automatic page views off, an empty event is sent right after the
					 // session opens.
					 if (!autoActivityTracking) {
						 tr.trackEvent("", "", "", 0);
					 }
				 }

				 if (autoActivityTracking) {
					 tr.trackPageView(activityName);
				 }
			 }
		 });
	 }

	public void dispatch() {
		queueToTrackerThreadIfEnabled(new Runnable() {
			@Override
			public void run() {
				getGoogleAnalyticsTracker().dispatch();
			}
		});
	}

	public void setContext(Context context) {
		if (context == null) {
			logger.debug("Context cannot be null");
		}

		// Only the first call keeps a context, converted to the application context; later calls
		// neither replace it nor reload settings.
		if (gaContext == null) {
			gaContext = context.getApplicationContext();
			loadParameters();
		}
	}

	public void setReferrer(final String referrer) {
		queueToTrackerThreadIfEnabled(new Runnable() {
			@Override
			public void run() {
				getGoogleAnalyticsTracker().setReferrer(referrer);
			}
		});
	}

	public void setSettingsManager(BrivatiaSettingsManager settingsManager) {
		this.settingsManager = settingsManager;
		loadParameters();
	}

	/**
	 * Package-private; ignored while disabled, and each accepted delegate gets the options task
	 * queued again.
	 */
	void setTrackerDelegate(GoogleAnalyticsTrackerDelegate delegate) {
		if (gaEnabled) {
			tracker = delegate;
			initializeTracker();
		}
	}

	public void startNewSession() {
		queueToTrackerThreadIfEnabled(new Runnable() {
			@Override
			public void run() {
				getGoogleAnalyticsTracker().startNewSession(gaAccountId,
						gaDispatchPeriod, gaContext);
			}
		});
	}

	public void stopSession() {
		queueToTrackerThreadIfEnabled(new Runnable() {
			@Override
			public void run() {
				getGoogleAnalyticsTracker().stopSession();
			}
		});
	}

	/**
	 * Clearing the flag makes the next start continue the current session instead of opening a new
	 * one.
	 */
	public void trackActivityRetainNonConfigurationInstance() {
		sessionNeeded = false;
	}

	public void trackActivityStart(BrivatiaActivity activity) {
		trackActivityStart(activity.getAnalyticsName());
	}

	public void trackActivityStart(BrivatiaListActivity activity) {
		trackActivityStart(activity.getAnalyticsName());
	}

	/**
	 * Example: with two activities open, one stop leaves count 1 and queues nothing useful; the
	 * last stop leaves count 0, sets sessionNeeded, and sends an empty event, so the next start
	 * opens a new session.
	 */
	public void trackActivityStop(Activity activity) {
		activitiesActive--;
		sessionNeeded = activitiesActive == 0;
		final boolean sendEvent = sessionNeeded;
		queueToTrackerThreadIfEnabled(new Runnable() {
			@Override
			public void run() {
				if (sendEvent) {
					getGoogleAnalyticsTracker().trackEvent("", "", "", 0);
				}
			}
		});
	}

	public void trackEvent(final EventCategories category, final String action,
			final String label, final int value) {
		queueToTrackerThreadIfEnabled(new Runnable() {
			@Override
			public void run() {
				getGoogleAnalyticsTracker().trackEvent(category.toString(),
						action, label, value);
			}
		});
	}

	public void trackPageView(final String name) {
		queueToTrackerThreadIfEnabled(new Runnable() {
			@Override
			public void run() {
				getGoogleAnalyticsTracker().trackPageView(name);
			}
		});
	}

	public void trackTransactions() {
		queueToTrackerThreadIfEnabled(new Runnable() {
			@Override
			public void run() {
				getGoogleAnalyticsTracker().trackTransactions();
			}
		});
	}
}
