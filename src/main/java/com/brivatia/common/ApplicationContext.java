/*
 * Keeps one process-wide state object shared by the SDK's screens: the server connector, the
 * signed-in user, the launched asset, settings and popup flags. initInstance builds it from the
 * launching activity and has the server fill it through assetLaunched. Only after that succeeds is
 * it published for getIntstance. Activities carry it through a Bundle with saveApplicationContext
 * and restoreApplicationContext, which parcel the fields in a fixed order and build a fresh
 * connector. Two listeners registered on the notification manager keep the user and the spread
 * limit current as updates arrive.
 */
package com.brivatia.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.ApplicationInitCallback;
import com.brivatia.BrivaTiaMain;
import com.brivatia.InitResponsible;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.ds.Asset;
import com.brivatia.common.ds.AssetLaunchedResponse;
import com.brivatia.common.ds.User;
import com.brivatia.server.DataConnector;
import com.brivatia.server.DataConnectorException;
import com.brivatia.server.JsonDataConnector;
import com.brivatia.server.JsonDataConnectorParamsImpl;
import com.brivatia.server.StubDataConnector;
import com.brivatia.ui.spread.SpreadActivity;
import com.brivatia.ui.topapps.TopAppsActivity;
import com.facebook.android.Facebook;

/**
 * Holds the main application context that should be shared by all the
 * activities, for example, the data connector, logged user, applications
 * settings etc
 * This class is singleton since we don't need more then one instance
 * Singleton can be retrieved by getIntstance() and should be initialized by calling initInstance() method.
 *
 */
public class ApplicationContext implements Parcelable, SessionListener {
	
	/**
	 * Set only by initInstance after a successful init, or by restoreApplicationContext;
	 * getIntstance throws while it is null.
	 */
	private static ApplicationContext instance;
	/**
	 * The same key is used for saving and restoring, so both sides find the parcelled object.
	 */
	private final static String APPLICATION_CONTEXT_KEY = ApplicationContext.class.getCanonicalName();

	private Context context;
	private String assetKey;
	private Asset asset;
	private Facebook facebook;
	private User loggedUser;
	/**
	 * The activity class that started the SDK; returnToCallingApp relaunches it, and writeToParcel
	 * needs it non-null because it stores its name.
	 */
	private Class callingAppActivityClass;
	
	private String sessionId;
	private DataConnector dataConnector;
	private BrivatiaSettingsManager settingsManager;
	private NotificationManager notificationManager;
	private InitResponsible initResponsible;
	
	/**
	 * Treated as no limit until spreadLimitListener delivers the server's count.
	 */
	private int spreadLimitsLeft = Integer.MAX_VALUE;
	private boolean isShowRecommendationPopup = false;
	private String infoPopupText = null;
	private boolean developerBlocked = false;

	private boolean agreementToTermsOfUseIsRequired = false;
	
	private final BDLogger logger = BDLogger.getLogger(ApplicationContext.class);

	/**
	 * Every constructor runs this first. It picks a stub connector in debug mode, otherwise a JSON
	 * connector whose parameters read back from this object. The connector is never parcelled, so
	 * a restored context gets a new one here.
	 */
	private ApplicationContext(){
		settingsManager = new BrivatiaSettingsManager();
		if(BrivatiaSettingsManager.isDebugMode()){
			dataConnector = new StubDataConnector();
		}else{
			JsonDataConnectorParamsImpl connectorParams = new JsonDataConnectorParamsImpl(this);
			dataConnector = new JsonDataConnector(connectorParams);
		}
	}
	
	/**
	 * Create the application context. Should not be called directly by the
	 * user.
	 */
	private ApplicationContext(String assetKey, Activity activity, InitResponsible initResponsible) {
		this();
		this.assetKey = assetKey;
		// Keeping the application context rather than the activity means the singleton does not
		// hold the activity after it finishes.
		this.context = activity.getApplicationContext();
		this.callingAppActivityClass = activity.getClass();
		this.initResponsible = initResponsible;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
	 * method but not the other shifts every later read. Context and initResponsible are not
	 * restored, so context stays null until restoreApplicationContext calls setContext.
	 */
	private ApplicationContext(Parcel in){
		this();
		facebook = null;
		// Booleans travel as strings: String.valueOf(true) gives "true", which parseBoolean turns
		// back into true.
		developerBlocked = Boolean.parseBoolean(in.readString());
		assetKey = in.readString();
		agreementToTermsOfUseIsRequired = Boolean.parseBoolean(in.readString());
		sessionId = in.readString();
		loggedUser = in.readParcelable(User.class.getClassLoader());
		asset = in.readParcelable(Asset.class.getClassLoader());
		// Replaces the settings manager built by this(), so the tracker below must be pointed at
		// this restored instance.
		settingsManager = in.readParcelable(BrivatiaSettingsManager.class.getClassLoader());
		spreadLimitsLeft = in.readInt();
		isShowRecommendationPopup = Boolean.parseBoolean(in.readString());
		infoPopupText = in.readString();
		// If the stored class name cannot be loaded, the error is logged and
		// callingAppActivityClass stays null.
		try {
			callingAppActivityClass = Class.forName(in.readString());
		} catch (ClassNotFoundException e) {
			BDLogger.getLogger().error(e);
		}
		EasyTracker.getTracker().setSettingsManager(settingsManager);
		// Registers the same listeners init registers, because this object's notification manager
		// is created fresh on first use.
		getNotificationManager().addUserChangeListener(userUpdateListener);
		getNotificationManager().addSpreadLimitListener(spreadLimitListener);
	}	

	public static ApplicationContext getIntstance(){
		if(instance == null){
			throw new IllegalStateException("You need to call initInstance() method before using this method"); 
		}
		return instance;
	}

	/**
	 * @return true if the initialization was successful
	 * @throws DataConnectorException 
	 */
	private boolean init() throws DataConnectorException {
		try {
			AssetLaunchedResponse assetLaunchedResponse = dataConnector.assetLaunched();
			loggedUser = assetLaunchedResponse.getLoggedUser();
			settingsManager.addServerSettings(assetLaunchedResponse.getAdminSettings());
			settingsManager.setSpreadEmailContent(assetLaunchedResponse.getSpreadEmailContent());
			settingsManager.setShortTermsOfUse(assetLaunchedResponse.getShortTermsOfUse());
			asset = assetLaunchedResponse.getAsset();
			developerBlocked = assetLaunchedResponse.isDeveloperBlocked();
			EasyTracker.getTracker().setSettingsManager(settingsManager);
			isShowRecommendationPopup = assetLaunchedResponse.isShowRecommendationPopup();
			logger.debug("isShowRecommendationPopup = " + isShowRecommendationPopup);
			NotificationManager notificationManager = getNotificationManager();
			notificationManager.addUserChangeListener(userUpdateListener);
			notificationManager.addSpreadLimitListener(spreadLimitListener);
			logger.info("Application Context initialized successfully");
			return true;
		}catch (DataConnectorException e) {
			logger.error(e);
			throw e;
		}
	}
	
	/**
	 * Synchronized so two concurrent calls cannot interleave. The object is built in a local
	 * variable and assigned to the static field only after init returns, so a failed init leaves
	 * any earlier instance in place and fires no callback. The success callback runs only when
	 * initResponsible also implements ApplicationInitCallback.
	 */
	public synchronized static void initInstance(String assetKey, Activity activity, InitResponsible initResponsible) throws DataConnectorException{
		ApplicationContext instance = new ApplicationContext(assetKey, activity, initResponsible);
		instance.init();
		ApplicationContext.instance = instance;
		if (initResponsible instanceof ApplicationInitCallback) ((ApplicationInitCallback) initResponsible).initSucceeded();
	}

	/**
	 * Precondition: the bundle was filled by saveApplicationContext. The unparcelled object has no
	 * context, so it is set before any use; BrivaTiaMain is restored from the same bundle.
	 */
	public static void restoreApplicationContext(Bundle savedInstanceState, Context context) {
		instance = savedInstanceState.getParcelable(APPLICATION_CONTEXT_KEY);
		instance.setContext(context);
		ApplicationContext.getIntstance().logger.debug("Restored Application Context");
		BrivaTiaMain.restoreBrivaTiaMain(savedInstanceState);
	}

	/**
	 * Throws IllegalStateException through getIntstance if initInstance never ran.
	 */
	public static void saveApplicationContext(Bundle outState) {
		outState.putParcelable(APPLICATION_CONTEXT_KEY, ApplicationContext.getIntstance());
		ApplicationContext.getIntstance().logger.debug("Saved Application Context");
		BrivaTiaMain.saveBrivatiaMain(outState);
	}
	
	/**
	 * Resets user-specific state and logs out of Facebook, while assetKey, developerBlocked,
	 * spread limits and infoPopupText are kept. Any failure, the logout included, is wrapped in
	 * DataConnectorException so callers handle one type.
	 */
	public void clearAllUserData() throws DataConnectorException{
		try {
			isShowRecommendationPopup = false;
			agreementToTermsOfUseIsRequired = false;
			sessionId = null;
			loggedUser = null;
			asset = null;
			settingsManager.clearUserSettings();
			Facebook f = getFacebook();
			if(f != null){
				f.logout(context);
			}
		} catch (Exception e) {
			logger.error(e);
			throw new DataConnectorException(e);
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public Asset getAsset() {
		return asset;
	}
	
	public String getAssetKey() {
		return assetKey;
	}
	
	public Context getContext() {
		return context;
	}
	
	public DataConnector getDataConnector() {
		return dataConnector;
	}
	
	/**
	 * Created lazily under a lock on this object, using the app id from the string resource named
	 * facebook_app_id; context must already be set.
	 */
	public Facebook getFacebook() {
		if(facebook == null){
			synchronized (this) {
				if(facebook == null){
					String fbAppId = context.getString(BrivaTiaUtils.getResourseIdByName("string", "facebook_app_id"));
					facebook = new Facebook(fbAppId);
				}
			}
		}
		return facebook;
	}

	public String getInfoPopupText() {
		return infoPopupText;
	}
	
	/**
	 * Always the fixed locale en-us, whatever the device setting.
	 */
	public String getLocale() {
		return "en-us";
	}
	
	public User getLoggedUser() {
		return loggedUser;
	}
	
	/**
	 * Created lazily under a lock on this object, so init and the parcel constructor register on a
	 * single manager per instance.
	 */
	public NotificationManager getNotificationManager() {
		if(notificationManager == null){
			synchronized (this) {
				if(notificationManager == null){
					notificationManager = new NotificationManager();
				}
			}
		}
		return notificationManager;
	}
	
	public String getSdkVersion() {
		int sdkVersionResourceId = BrivaTiaUtils.getResourseIdByName("string", "sdk_version");
		return context.getString(sdkVersionResourceId);
	}
	
	public String getSessionId() {
		return sessionId;
	}
	
	public BrivatiaSettingsManager getSettingsManager() {
		return settingsManager;
	}
	
	public int getSpreadLimitsLeft() {
		return spreadLimitsLeft;
	}

	/**
	 * Delegates to the process-wide DeviceUuidFactory, whose value is computed once, so every call
	 * returns the same id.
	 */
	public String getUDID(){
		return DeviceUuidFactory.getInstance(context).getDeviceUuid();
	}

	public boolean isAgreementToTermsOfUseIsRequired() {
		return agreementToTermsOfUseIsRequired;
	}
	
	/**
	 * With no logged user the caller counts as anonymous; otherwise the user's own flag decides.
	 */
	public boolean isAnonymousUser() {
		boolean isAnonymousUser = true;
		User loggedUser = getLoggedUser();
		if(loggedUser != null) {
			isAnonymousUser = loggedUser.isAnonymousUser();
		}
		return isAnonymousUser;
	}
	
	public boolean isDeveloperBlocked() {		
		return developerBlocked;
	}
	
	public boolean isReadContactsPermissionGranted(){
		return (context.getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, 
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
	}
	
	/**
	 * The info popup is shown exactly when some text has been set; setting null hides it.
	 */
	public boolean isShowInfoPopup() {
		return infoPopupText != null; 
	}
	
	public boolean isShowRecommendationPopup() {
		return isShowRecommendationPopup;
	}
	
	/**
	 * Unlike isAnonymousUser, a missing logged user is an error here rather than a default.
	 */
	public boolean isUserDidSpreads() {
		if(loggedUser != null){
			return loggedUser.isDidSpreads();
		}else{
			throw new IllegalStateException("Logged User was not initialized!");
		}
	}
	
	public void returnToCallingApp() {
		// FLAG_ACTIVITY_CLEAR_TOP finishes activities stacked above an existing instance of the
		// calling activity, so the user lands back in it.
		Intent intent = new Intent().setClass(context, callingAppActivityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	public void returnToMainActivity() {
		// A developer-blocked asset gets the top apps screen instead of the spread screen;
		// REORDER_TO_FRONT brings an existing instance of that activity forward.
		Class mainActivity = isDeveloperBlocked() ? TopAppsActivity.class : SpreadActivity.class;
		Intent intent = new Intent().setClass(context, mainActivity);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}
	
	public void setAgreementToTermsOfUseIsRequired(boolean agreementToTermsOfUseIsRequired) {
		this.agreementToTermsOfUseIsRequired = agreementToTermsOfUseIsRequired;
	}
	
	public void setCallingAppActivityClass(Class callingAppActivityClass) {
		this.callingAppActivityClass = callingAppActivityClass;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void setInfoPopupText(String infoPopupText) {
		this.infoPopupText = infoPopupText;
	}
	
	public void setLoggedUser(User loggedUser) {
		this.loggedUser = loggedUser;
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSpreadLimitsLeft(int spreadLimitsLeft) {
		this.spreadLimitsLeft = spreadLimitsLeft;
	}
	
	/**
	 * Precondition: a logged user exists, since it is used without a null check.
	 */
	public void setUserBlocked(boolean blocked) {
		loggedUser.setAdminBlocked(blocked);
	}
	
	public void setUserDidSpreads(boolean didSpreads) {
		if(loggedUser != null){
			loggedUser.setDidSpreads(didSpreads);
		}else{
			throw new IllegalStateException("Logged User was not initialized!");
		}
	}
	
	/**
	 * The server unlink runs first, so if it throws, local user data and initResponsible are left
	 * untouched.
	 */
	public void unlinkDevice() throws DataConnectorException{
		dataConnector.unlinkDevice();
		clearAllUserData();
		if(initResponsible != null){
			initResponsible.reset();
		}
	}
	
	@Override
	public void updateSessionId(String sessionId) {
		setSessionId(sessionId);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(String.valueOf(developerBlocked));
		dest.writeString(assetKey);
		dest.writeString(String.valueOf(agreementToTermsOfUseIsRequired));
		dest.writeString(sessionId);
		dest.writeParcelable(loggedUser, flags);
		dest.writeParcelable(asset, flags);
		dest.writeParcelable(settingsManager, flags);
		dest.writeInt(spreadLimitsLeft);
		dest.writeString(String.valueOf(isShowRecommendationPopup));
		dest.writeString(infoPopupText);
		dest.writeString(callingAppActivityClass.getName());
	}
	
	/**
	 * Android uses this to rebuild the object from a parcel through the private Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ApplicationContext createFromParcel(Parcel in) {
            return new ApplicationContext(in);
        }
        public ApplicationContext[] newArray(int size) {
            return new ApplicationContext[size];
        }
    };
    
    /**
     * The first user update installs the user; later ones are merged into the existing object with
     * updateUser. After either, the terms flag is recomputed from whether the user has approved
     * the terms in settings.
     */
    NotificationManager.Listener userUpdateListener = new NotificationManager.Listener() {
		public void onChange(String key, User data) { 
			BDLogger.getLogger().debug("User updated " + data);
			if(getLoggedUser() == null){
				setLoggedUser(data);
			}else{
				getLoggedUser().updateUser(data);
			}
			agreementToTermsOfUseIsRequired = !settingsManager.isUserApproveTerms();
		}

		@Override
		public void onChange(String key, Object data) {
			onChange(key, (User) data);
		}
	};
	
	/**
	 * Copies each new spread limit count from the notification manager into spreadLimitsLeft.
	 */
	NotificationManager.Listener spreadLimitListener = new NotificationManager.Listener() {
		public void onChange(String key, Integer data) { 
			BDLogger.getLogger().debug("spread limit updated " + data);
			spreadLimitsLeft = data;
		}

		@Override
		public void onChange(String key, Object data) {
			onChange(key, (Integer) data);
		}
	};
}
