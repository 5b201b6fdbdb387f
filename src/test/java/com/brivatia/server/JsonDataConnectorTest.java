package com.brivatia.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.brivatia.ApplicationInitCallback;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivatiaSettingsManager;
import com.brivatia.common.JsonUtil;
import com.brivatia.common.ds.LoginResponse;
import com.brivatia.common.ds.LoginStatus;
import com.brivatia.common.ds.SpreadContactEmail;
import com.brivatia.common.ds.SpreadGroup;
import com.brivatia.server.ds.ResponseMainError;
import com.brivatia.server.ds.SpreadGroupSAL;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BrivaTiaServer;

/** The SDK's calls reach the BrivaTia server (the stand-in) and its answers are mapped back. */
@RunWith(RobolectricTestRunner.class)
public class JsonDataConnectorTest {

	private static final String ASSET_KEY = "poker-asset-key";

	private BrivaTiaServer server;
	/**
	 * Counts the requests that reach the throwaway server of getContactsFailsAt. It is atomic
	 * because the handler runs on pool threads. JUnit makes a new instance per test, so each test
	 * counts from zero.
	 */
	private final AtomicInteger posts = new AtomicInteger();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = BrivaTiaServer.start(0);
		server.addAsset(ASSET_KEY);
		// This must be set before init, because the connector finds the server through this
		// property.
		System.setProperty("brivatia.server.url", server.url());
		// A real activity, built and set up by Robolectric, to hand to
		// ApplicationContext.initInstance.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("brivatia.server.url");
	}

	private ApplicationContext init(String assetKey) {
		// The callback does nothing. A failed init shows up as the exception thrown from
		// initInstance, as the invalid-key test expects.
		ApplicationContext.initInstance(assetKey, activity, new ApplicationInitCallback() {
			@Override
			public void initSucceeded() {
			}
		});
		return ApplicationContext.getIntstance();
	}

	private LoginResponse loginWithNoCredentials(ApplicationContext context) {
		return context.getDataConnector().performLogin(null, null, false, context);
	}

	@Test
	public void initReachesTheServerAndMapsSettingsAndAsset() {
		// The value "2" is expected to come back as SendEmailMethod.FromServer.
		server.setAdminSetting(ASSET_KEY, "Send Email From Client/Server", "2");
		server.setDeveloperBlocked(ASSET_KEY, true);
		// A threshold of 1 is enough for isShowRecommendationPopup to be true right after init.
		server.setRecommendationPopupAfterLaunches(ASSET_KEY, 1);

		ApplicationContext context = init(ASSET_KEY);

		assertEquals(ASSET_KEY, context.getAsset().getName());
		assertEquals(BrivatiaSettingsManager.SendEmailMethod.FromServer, context.getSettingsManager().getSendEmailMethod());
		assertTrue(context.isDeveloperBlocked());
		assertTrue(context.isShowRecommendationPopup());
		assertNotNull(context.getSettingsManager().getShortTermsOfUse());
		assertNotNull(context.getSettingsManager().getSpreadEmailContent());
		// Init alone logs nobody in; a user appears only after performLogin.
		assertNull(context.getLoggedUser());
	}

	@Test
	public void loginWithNoCredentialsGivesASessionAndAnAnonymousUser() {
		ApplicationContext context = init(ASSET_KEY);

		LoginResponse response = loginWithNoCredentials(context);

		assertEquals(LoginStatus.SUCCESSFUL, response.getStatus());
		assertNotNull(response.getNewSessionID());
		assertEquals(response.getNewSessionID(), context.getSessionId());
		assertTrue(context.getLoggedUser().isAnonymousUser());
		assertEquals(20, context.getSpreadLimitsLeft());
	}

	@Test
	public void invalidAssetKeyEndsInitWithAssetKeyInvalidAsCause() {
		DataConnectorException e = assertThrows(DataConnectorException.class, () -> init("not-registered"));

		// Init wraps the failure, so the server's main error code is on the cause, not on the
		// exception that was thrown.
		assertEquals(ResponseMainError.ASSET_KEY_INVALID, ((DataConnectorException) e.getCause()).getMainErrorCode());
	}

	@Test
	public void endedSessionIsRenewedForTheSameUserAndTheCallSentAgain() throws Exception {
		ApplicationContext context = init(ASSET_KEY);
		loginWithNoCredentials(context);
		// This is saved under the first session, so reading it back later shows whether the
		// renewed session still belongs to the same user.
		context.getSettingsManager().setUserApproveTerms(true);
		String oldSession = context.getSessionId();

		server.expireSessions();

		// The call runs into the expired session, gets a new one and is sent again. Reading back
		// "true" shows the new session belongs to the same user.
		assertEquals("true", context.getDataConnector().getUserSettings().get("UserApprovesTerms"));
		assertNotNull(context.getSessionId());
		assertNotEquals(oldSession, context.getSessionId());
	}

	/** Points the SDK at a server that answers every post with the handler, and returns the error that getContacts ends in. */
	private DataConnectorException getContactsFailsAt(HttpHandler answer) throws Exception {
		// Bound to loopback on a free port. The cached pool lets the sleeping handler of the
		// timeout test hold a thread without blocking later posts.
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.setExecutor(Executors.newCachedThreadPool());
		other.createContext("/", exchange -> {
			posts.incrementAndGet();
			answer.handle(exchange);
		});
		other.start();
		// The SDK is repointed after init, so only the getContacts call reaches this server.
		System.setProperty("brivatia.server.url", "http://127.0.0.1:" + other.getAddress().getPort());
		try {
			return assertThrows(DataConnectorException.class, () -> ApplicationContext.getIntstance().getDataConnector().getContacts());
		} finally {
			// stop(0) shuts the server down without waiting for exchanges that are still in
			// progress.
			other.stop(0);
		}
	}

	@Test
	public void unreadableAnswerIsAskedForAgainUpToTheRetriesThenFails() throws Exception {
		ApplicationContext context = init(ASSET_KEY);
		getContactsFailsAt(exchange -> {
			// A cut-off JSON body, sent whole with HTTP 200, so each attempt fails while reading
			// the answer rather than in transport.
			byte[] body = "{\"GetContactsResult\":{\"IsActionSuccessful\":".getBytes("UTF-8");
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// One first try plus getServerCallRetries() retries. For example, 3 retries give 4 posts.
		assertEquals(context.getSettingsManager().getServerCallRetries() + 1, posts.get());
	}

	@Test
	public void answerLateBeyondTheSocketTimeoutIsAskedForAgainUpToTheRetriesThenFails() throws Exception {
		// A 300 ms socket timeout against a handler that sleeps 1000 ms, so every attempt times
		// out.
		server.setAdminSetting(ASSET_KEY, "TIMEOUT_SOCKET_MILLIS", "300");
		ApplicationContext context = init(ASSET_KEY);
		DataConnectorException e = getContactsFailsAt(exchange -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException interrupted) {
			}
			exchange.close();
		});
		// Unlike the unreadable answer, a timeout surfaces with a DataConnectorNetworkException as
		// the cause.
		assertTrue(e.getCause() instanceof DataConnectorNetworkException);
		assertEquals(context.getSettingsManager().getServerCallRetries() + 1, posts.get());
	}

	@Test
	public void unreadableNumberFromTheServerFallsBackToTheDefault() {
		// "30 s" is not a plain number, so the default of 30000 ms is expected, and login still
		// succeeds with it.
		server.setAdminSetting(ASSET_KEY, "TIMEOUT_CONNECTION_MILLIS", "30 s");
		ApplicationContext context = init(ASSET_KEY);

		assertEquals(30000, context.getSettingsManager().getTimeoutConnectionMillis());
		assertEquals(LoginStatus.SUCCESSFUL, loginWithNoCredentials(context).getStatus());
	}

	@Test
	public void userSettingSetWhenTheSettingsCannotBeFetchedFailsAsADataConnectorError() {
		ApplicationContext context = init(ASSET_KEY);
		server.stop();

		assertThrows(DataConnectorException.class, () -> context.getSettingsManager().setUserApproveTerms(true));
	}

	@Test
	public void groupNameOutsideLatin1ReachesTheServerWhole() {
		ApplicationContext context = init(ASSET_KEY);
		loginWithNoCredentials(context);
		// Spreading to one contact creates the spread group that is read back below.
		context.getDataConnector().spreadFromTheServer(Collections.singletonList(new SpreadContactEmail("Dana", "dana@example.com")), "Try this");
		SpreadGroup group = context.getDataConnector().getSpreadGroups()[0];

		// Polish and CJK characters, none of which fit in Latin-1. The name is read back through a
		// fresh getSpreadGroups call, so every character has to survive both the request and the
		// answer.
		context.getDataConnector().setSpreadGroupName(group.getId(), "Poker \u0141\u00f3d\u017a \u5bb6\u65cf");

		assertEquals("Poker \u0141\u00f3d\u017a \u5bb6\u65cf", context.getDataConnector().getSpreadGroups()[0].getName());
	}

	@Test
	public void serverDateWithAWesternOffsetIsRead() {
		// The value is 1300000000000 ms with a -0500 offset. The assertion shows the offset is not
		// added to the millisecond count.
		SpreadGroupSAL group = (SpreadGroupSAL) JsonUtil.fromJson("{\"Date\":\"\\/Date(1300000000000-0500)\\/\"}", SpreadGroupSAL.class);

		assertEquals(1300000000000L, group.getDate().getTime());
	}

	@Test
	public void unreachableServerGivesDataConnectorException() {
		ApplicationContext context = init(ASSET_KEY);
		loginWithNoCredentials(context);

		server.stop();

		DataConnectorException e = assertThrows(DataConnectorException.class, () -> context.getDataConnector().getContacts());
		// A refused connection surfaces as a DataConnectorException whose cause is
		// DataConnectorNetworkException.
		assertTrue(e.getCause() instanceof DataConnectorNetworkException);
	}
}
