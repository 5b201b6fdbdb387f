/*
 * Runs the terms-of-service flow: query and show record the presenting activity and a mode, then
 * either judge the user's stored terms status or open the terms page. Pages open through a proxy
 * activity, started with an intent whose data is the page URL. The redirect URLs it sends back
 * update and save the user's status, and the status is then judged again. An accepted status on an
 * unauthenticated session starts a session request under a progress dialog, and its callbacks
 * return to the same judging step. The finishing paths close any open UI and report true, false or
 * null to the observer.
 */
package com.scoreloop.client.android.core.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.scoreloop.client.android.core.PublishedFor__3_0_0;
import com.scoreloop.client.android.core.UsedByScoreloopApp;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;
import com.scoreloop.client.android.core.model.TermsOfService.Status;
import com.scoreloop.client.android.core.model.TermsOfServiceStore;
import com.scoreloop.client.android.core.settings.Settings;
import com.scoreloop.client.android.core.ui.ProxyActivity;
import com.scoreloop.client.android.core.ui.TermsOfServiceDialog;

import java.util.HashMap;
import java.util.Map;

public class TermsOfServiceController implements RequestControllerObserver, ProxyActivity.Delegate, TermsOfServiceDialog.Delegate {

    /**
     * QUERY reopens the approval page and SHOW reopens the terms page; mode stays null until query
     * or show runs, and null also leads to the terms page.
     */
    enum Mode {
        QUERY, SHOW
    }

    final Session session;
    /**
     * Set by query or show and preferred over proxyActivity as the context for starting activities
     * and progress dialogs.
     */
    Activity presentingActivity;
    /**
     * While set, runWhenClosed defers its work; closeUi finishes the activity and clears the
     * field.
     */
    Activity proxyActivity;
    TermsOfServiceDialog dialog;
    private SessionController sessionController;
    private final TermsOfServiceControllerObserver observer;
    private Mode mode;
    private ProgressDialog progressDialog;
    /**
     * Holds the work deferred by runWhenClosed; onDialogDismissed runs it once and clears it, and
     * a second deferral before then replaces it.
     */
    private Runnable pendingAction;

    /**
     * Creates a new {@link TermsOfServiceController} for the current session with the specified observer.
     * The observer is required to get notified.
     */
    @PublishedFor__3_0_0
    public TermsOfServiceController(TermsOfServiceControllerObserver observer) {
        this(null, observer);
    }

    @PublishedFor__3_0_0
    public TermsOfServiceController(final Session session, final TermsOfServiceControllerObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("observer must not be null");
        }
		// A null session falls back to the current session, which is how the one-argument
		// constructor works.
		this.session = session == null ? Session.getCurrentSession() : session;
		this.observer = observer;
    }
    
    /**
     * With a proxy open, the action waits until onDialogDismissed; otherwise the UI is closed and
     * the action runs at once on the calling thread.
     */
    private void runWhenClosed(final Runnable action) {
		if (proxyActivity != null) {
			this.pendingAction = action;
			closeUi();
        } else {
            closeUi();
            action.run();
        }
    }    	
    
    private void loadUrl(final String url, final Map params) {
		// The main-thread check applies only when session.i() returns true; off the main thread it
		// then throws IllegalStateException.
		if (session.i()) {
        	if (Thread.currentThread() != Looper.getMainLooper().getThread()) {          		
        		throw new IllegalStateException("you are not calling from the main thread context");
        	}
		}

		runWhenClosed(new Runnable() {

			@Override
			public void run() {
				final Context context = (presentingActivity != null ? presentingActivity : proxyActivity);
				final Intent intent = ProxyActivity.getIntentForStartingActivity(context,
						TermsOfServiceController.this, params);

				// The URL travels as intent data, while params and this controller, as delegate,
				// go to ProxyActivity.getIntentForStartingActivity.
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			}
		});
	}

    /**
     * Pending, outdated or rejected status opens the approval page only when session.h() is true,
     * and otherwise reports straight to the observer; any other status does nothing.
     */
    private void evaluateStatus() {
        switch (session.getUsersTermsOfService().getStatus()) {
            case PENDING:
            case OUTDATED:
            case REJECTED:
                if (session.h()) {
                    showApprovalQuery();
                    break;
                }
                notifyObserver();
                break;
            case ACCEPTED:
                // Only one session request may be in flight, so a leftover sessionController
                // throws; its outcome arrives in requestControllerDidReceiveResponse or
                // requestControllerDidFail.
                if (!session.isAuthenticated()) {
                    if (sessionController != null) {
                        throw new IllegalStateException("session controller should be null");
                    }
                    
                    final Activity activity = presentingActivity != null ? presentingActivity : proxyActivity;
                    
                    if (activity != null) {
                        progressDialog = ProgressDialog.show(activity, "Connecting...", "Please wait!");
                    }

                    sessionController = new SessionController(session, this);
                    sessionController.c();
                    break;
                }

                // Authenticated and accepted but not at the current version: the status drops to
                // OUTDATED and is judged again.
                if (!isVersionCurrent()) {
                    resetToOutdated();
                    break;
                }
                notifyObserver();
                break;
            default:
                break;
       }
    }
    
    /**
     * Saves OUTDATED through TermsOfServiceStore before re-evaluating; OUTDATED never enters the
     * ACCEPTED branch, so this recursion stops after one step.
     */
    private void resetToOutdated() {
        final TermsOfService usersTermsOfService = session.getUsersTermsOfService();
        usersTermsOfService.a(Status.OUTDATED);
        new TermsOfServiceStore(session.b()).a(usersTermsOfService);
        dismissDialog();
        evaluateStatus();
    }
    
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
    
    private void dismissProgress() {
        if (progressDialog != null) {
        	progressDialog.dismiss();
        	progressDialog = null;
        }
    }

    	
	private void notifyObserver() {
		// The status is read when the runnable runs, possibly after the proxy closes: ACCEPTED
		// gives true, REJECTED false, PENDING or OUTDATED null.
		runWhenClosed(new Runnable() {
            @Override
            public final void run() {
               	Boolean isAccepted = null;
                switch (session.getUsersTermsOfService().getStatus()) {
                    case ACCEPTED: isAccepted = true; break;
                    case REJECTED: isAccepted = false; break;
                    default: break;
                }
				observer.termsOfServiceControllerDidFinish(TermsOfServiceController.this, isAccepted);
            }
		});
	}

    /**
     * Each step is skipped when its field is null, so repeated calls do nothing more.
     */
    private void closeUi() {
        dismissProgress();
        dismissDialog();
        if (proxyActivity != null) {
            proxyActivity.finish();
            proxyActivity = null;
        }
    }

    private boolean isVersionCurrent() {
        final Integer current = session.c().c();
        final Integer accepted = session.getUsersTermsOfService().c();
        // Example: current 3 and accepted 3 give true; accepted 2, or either value null, gives
        // false. equals compares the values, not the references.
        return current != null && accepted != null && accepted.equals(current);
    }
    
	private void showApprovalQuery() {
		final Map params = new HashMap();
		params.put("scoreloop_redirect", "true");
		params.put("ask_approval", "true");
		loadUrl(Settings.b, params);
	}
	
	private void showTermsPage() {
		// Example: accepted version 2 gives Settings.b followed by "/2"; with no version the base
		// URL is used alone.
		final StringBuilder urlBuilder = new StringBuilder(Settings.b);	
        final Integer version = session.getUsersTermsOfService().c();
		if (version != null) {
			urlBuilder.append("/").append(version);
		}
		final Map params = new HashMap();
		params.put("scoreloop_redirect", "false");
		loadUrl(urlBuilder.toString(), params);
	}
	
	/**
	 * Results are ignored; outcomes arrive only through handleRedirectUrl.
	 */
	@Override
	public final void onActivityResult(final int requestCode, final Intent data) {
	}

	@Override
	public final boolean handleRedirectUrl(final String url) {
		boolean handled = false;
		
		if (url.startsWith("scoreloop://tos/accepted")) {
			
			// Example: "?a=1&version=4" yields 4, and no '?' or no version parameter yields 1. The
			// name match ignores case and the first match wins; a non-numeric value makes parseInt
			// throw NumberFormatException.
			final int index = url.indexOf('?');
			
			final String versionString;
			if (index != -1) {
				final String query = url.substring(index + 1);
				final String[] params = query.split("&");
				String candidate = null;
				for (final String param : params) {
					final String[] fields = param.split("=");
					if ("version".equalsIgnoreCase(fields[0])) {
						candidate = fields[1];
						break;
					}
				}
				versionString = candidate == null ? "1" : candidate;
			}
			else {
				versionString = "1";
			}

			final int version = Integer.parseInt(versionString);
			
			final TermsOfService usersTermsOfService = session.getUsersTermsOfService();
			// Version and ACCEPTED are saved before evaluateStatus, which may start a session
			// request or compare the version with the current one.
			usersTermsOfService.a(version);
			usersTermsOfService.a(Status.ACCEPTED);
			new TermsOfServiceStore(session.b()).a(usersTermsOfService);
			dismissDialog();
			evaluateStatus();
			handled = true;
		}
		else if (url.startsWith("scoreloop://tos/rejected")) {
			// A rejection is saved and reported as false without judging the status again.
			final TermsOfService usersTermsOfService = session.getUsersTermsOfService();
			usersTermsOfService.a(Status.REJECTED);
			new TermsOfServiceStore(session.b()).a(usersTermsOfService);
			notifyObserver();
			handled = true;
		}
		// false tells the caller the URL is not a terms redirect.
		return handled;
	}
	
	@Override
	public final void onDialogCancelled() {
        // Cancelling reports the status unchanged, so a pending user yields null.
        notifyObserver();
	}

	@Override
	public final void showAppropriatePage() {
		if (mode == Mode.QUERY) {
			showApprovalQuery();
		} else {
			showTermsPage();
		}
	}

	@Override
	public final void onDialogDismissed() {
        // Reports only while the field is still set; paths through dismissDialog clear it first
        // and skip this report.
        if (dialog != null) {
            dialog.dismiss();
            notifyObserver();
        }
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
	}

    /**
     * Checks whether a terms of service manager other than the null manager is configured.
     * @return if enabled
     */
	@UsedByScoreloopApp
    public boolean isTermsOfServiceEnabled() {
        // A null result from session.a(1) also counts as disabled; otherwise the class name is
        // compared as a string.
        return session.a(1) != null && !session.a(1).getClass().getName().equals("com.scoreloop.client.android.core.controller.NullTermsOfServiceManager");
    }
    
    /**
     * Checks whether the session is authenticated and the accepted terms of service are up to date.
     * @return true if accepted and current, false otherwise
     */
    @PublishedFor__3_0_0
    public boolean isUpToDate() {
        // Unauthenticated or not accepted returns false before any version check.
        return session.isAuthenticated() && session.getUsersTermsOfService().getStatus() == Status.ACCEPTED ? isVersionCurrent() : false;
    }

	/**
	 * Queries the user for accepting or declining the terms of service if required, presenting from the specified
	 * activity <code>presentingActivity</code>. The program execution continues in the observer callback
     * {@link TermsOfServiceControllerObserver#termsOfServiceControllerDidFinish(TermsOfServiceController, Boolean)}
     */
    @PublishedFor__3_0_0
    public void query(final Activity presentingActivity) {
		this.presentingActivity = presentingActivity;
	    this.mode = Mode.QUERY;
	    // When no page or request is needed, the observer is called before query returns.
	    evaluateStatus();
    }
    
    @Override
    public void requestControllerDidFail(final RequestController requestController, final Exception exception) {
    	// Only this controller's own session request counts; clearing the field lets
    	// evaluateStatus start another.
    	if (requestController == sessionController) {
    		sessionController = null;
        	dismissProgress();
        	notifyObserver();
    	}
    }

    @Override
	public void requestControllerDidReceiveResponse(final RequestController requestController) {
    	if (requestController == sessionController) {
    		sessionController = null;
        	dismissProgress();
        	// After a successful request, a stale version is reset; otherwise the status is judged
        	// again, now on an authenticated session.
        	if (!isVersionCurrent()) {
        		resetToOutdated();
        	} else {
        		evaluateStatus();
        	}
    	}
    }

	/**
	 * Shows the terms of service explicitly from the specified activity <code>presentingActivity</code>
	 */
    @PublishedFor__3_0_0
    public void show(final Activity presentingActivity) {
	    this.presentingActivity = presentingActivity;
	    this.mode = Mode.SHOW;
		// Opens the terms page whatever the current status.
		showTermsPage();
    }
}
