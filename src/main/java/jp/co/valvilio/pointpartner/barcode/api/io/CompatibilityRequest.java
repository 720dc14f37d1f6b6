/*
 * Builds a POST request whose JSON body describes the device, its OS, carrier and screen, plus the
 * app's identity. It then parses the server's JSON reply into a CompatibilityResponse. The Builder
 * constructor reads the telephony service and default display metrics from the Context. build then
 * packs Build constants, carrier data, those metrics and the client's credentials into nested
 * holder objects, serialises them with Gson, and passes the string to the private constructor.
 * Replies go through RequestUtils.checkJsonError before Gson maps them. The telephony service sits
 * in a static field, so every Builder reads the one set by the most recently constructed Builder.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import jp.co.valvilio.point.model.compatibility.CompatibilityResponse;

import org.json.JSONException;

/**
 * Requests device and application compatibility information to Rakuten Server.
 */
/* package */ class CompatibilityRequest extends BarcodeBaseRequest<CompatibilityResponse> {

	/**
	 * Returned by getBodyContentType so the server reads the body as UTF-8 encoded JSON.
	 */
	private static final String BODY_CONTENT_TYPE = "application/json;charset=utf-8";
	/**
	 * Sent unchanged as the deviceType field of every payload.
	 */
	private static final String DEVICE_TYPE = "android";

	/**
	 * Set once by the constructor from the Builder's JSON text; getBody converts it to bytes each
	 * time it is called.
	 */
	private String mPostParams;

	/**
	 * The constructor must run before build, because getDeviceCompatibilityPostParameters reads
	 * the telephony manager and display metrics that the constructor stores.
	 */
	public static class Builder {

		private Context mContext;
		/**
		 * Static, so it is shared by all Builder instances and replaced whenever another Builder
		 * is constructed.
		 */
		private static TelephonyManager telephonyManager;
		/**
		 * Captured once in the constructor, so screen values reflect the default display at that
		 * moment, not at build time.
		 */
		private DisplayMetrics metrics;
		

		public Builder(Context context) {
			mContext = context;

		    telephonyManager = (TelephonyManager)mContext
		    		.getSystemService(Context.TELEPHONY_SERVICE);

			// The display comes from the window service of the Context passed in.
			Display display = ((WindowManager)mContext.
					getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			metrics = new DisplayMetrics();
			// Fills the new DisplayMetrics with the display's current pixel size and density.
			display.getMetrics(metrics);
		}

		/**
		 * The body is serialised here, so the access token and client clock are those current at
		 * build time, not at send time.
		 */
		public CompatibilityRequest build(BarcodeClient client,
				Response.Listener<CompatibilityResponse> listener,
				Response.ErrorListener errorListener) {
			return new CompatibilityRequest(client,
					getDeviceCompatibilityPostParameters(client), listener, errorListener);
		}

		private class DeviceModelInfo {

			@SerializedName("brand")
			private String brand;

			@SerializedName("manufacturer")
			private String manufacturer;

			@SerializedName("device")
			private String device;

			@SerializedName("display")
			private String display;

			@SerializedName("model")
			private String model;

			@SerializedName("product")
			private String product;

			private String getBrand() {
				return brand;
			}

			private String getDevice() {
				return device;
			}

			private String getDisplay() {
				return display;
			}

			private String getManufacturer() {
				return manufacturer;
			}

			private String getModel() {
				return model;
			}

			private String getProduct() {
				return product;
			}

			private void setBrand(String brand) {
				this.brand = brand;
			}

			private void setDevice(String device) {
				this.device = device;
			}

			private void setDisplay(String display) {
				this.display = display;
			}

			private void setManufacturer(String manufacturer) {
				this.manufacturer = manufacturer;
			}

			private void setModel(String model) {
				this.model = model;
			}

			private void setProduct(String product) {
				this.product = product;
			}

			@SerializedName("release")
			private String release;

			@SerializedName("sdk")
			private String sdk;

			private String getRelease() {
				return release;
			}

			private String getSdk() {
				return sdk;
			}

			private void setRelease(String release) {
				this.release = release;
			}

			private void setSdk(String sdk) {
				this.sdk = sdk;
			}

		}

		private class DeviceOSInfo {

			@SerializedName("release")
			private String release;

			/**
			 * An int, so Gson writes it as a JSON number, whereas DeviceModelInfo declares its sdk
			 * as a String.
			 */
			@SerializedName("sdk")
			private int sdk;

			private String getRelease() {
				return release;
			}

			private int getSdk() {
				return sdk;
			}

			private void setRelease(String release) {
				this.release = release;
			}

			private void setSdk(int sdk) {
				this.sdk = sdk;
			}

		}

		/**
		 * The name comes from the registered network and mccmnc from the SIM, so the two can
		 * describe different operators.
		 */
		private class DeviceCarrierInfo {

			@SerializedName("name")
			private String name;

			@SerializedName("mccmnc")
			private String mccmnc;

			private String getMccmnc() {
				return mccmnc;
			}

			private String getName() {
				return name;
			}

			private void setMccmnc(String mccmnc) {
				this.mccmnc = mccmnc;
			}

			private void setName(String name) {
				this.name = name;
			}

		}

		/**
		 * Pixel size and density bucket come from DisplayMetrics; xdpi and ydpi are the physical
		 * dots per inch along each axis.
		 */
		private class DeviceDisplayInfo {

			@SerializedName("widthpx")
			private int widthpx;

			@SerializedName("heightpx")
			private int heightpx;

			@SerializedName("densityDpi")
			private int densityDpi;

			@SerializedName("xdpi")
			private float xdpi;

			@SerializedName("ydpi")
			private float ydpi;

			private int getDensityDpi() {
				return densityDpi;
			}

			private int getHeightpx() {
				return heightpx;
			}

			private int getWidthpx() {
				return widthpx;
			}

			private float getXdpi() {
				return xdpi;
			}

			private float getYdpi() {
				return ydpi;
			}

			private void setDensityDpi(int densityDpi) {
				this.densityDpi = densityDpi;
			}

			private void setHeightpx(int heightpx) {
				this.heightpx = heightpx;
			}

			private void setWidthpx(int widthpx) {
				this.widthpx = widthpx;
			}

			private void setXdpi(float xdpi) {
				this.xdpi = xdpi;
			}

			private void setYdpi(float ydpi) {
				this.ydpi = ydpi;
			}

		}

		/**
		 * Root of the JSON body; the four holder objects appear as nested objects under their
		 * keys. Gson drops null fields by default, so a null token or installation id is left out
		 * rather than sent as null.
		 */
		private class AppDetails {

			@SerializedName("access_token")
			private String access_token;

			@SerializedName("appId")
			private String appId;

			@SerializedName("appVer")
			private int appVer;

			@SerializedName("appKey")
			private String appKey;

			@SerializedName("clientClock")
			private String clientClock;

			@SerializedName("clientAppInstallationId")
			private String clientAppInstallationId;

			@SerializedName("barcodeSdkVersion")
			private String barcodeSdkVersion;

			@SerializedName("deviceType")
			private String deviceType;

			@SerializedName("deviceOSInfo")
			private DeviceOSInfo deviceOSInfo;

			@SerializedName("deviceModelInfo")
			private DeviceModelInfo deviceModelInfo;

			@SerializedName("deviceDisplayInfo")
			private DeviceDisplayInfo deviceDisplayInfo;

			@SerializedName("deviceCarrierInfo")
			private DeviceCarrierInfo deviceCarrierInfo;

			/**
			 * Filled from client.getStaging().
			 */
			@SerializedName("isTest")
			private boolean isTest;

			private String getAccess_token() {
				return access_token;
			}

			private String getAppId() {
				return appId;
			}

			private String getAppKey() {
				return appKey;
			}

			private int getAppVer() {
				return appVer;
			}

			private String getBarcodeSdkVersion() {
				return barcodeSdkVersion;
			}

			private String getClientAppInstallationId() {
				return clientAppInstallationId;
			}

			private String getClientClock() {
				return clientClock;
			}

			private DeviceCarrierInfo getDeviceCarrierInfo() {
				return deviceCarrierInfo;
			}

			private DeviceDisplayInfo getDeviceDisplayInfo() {
				return deviceDisplayInfo;
			}

			private DeviceModelInfo getDeviceModelInfo() {
				return deviceModelInfo;
			}

			private DeviceOSInfo getDeviceOSInfo() {
				return deviceOSInfo;
			}

			private String getDeviceType() {
				return deviceType;
			}

			private boolean getIsTest() {
				return this.isTest;
			}

			private void setAccess_token(String access_token) {
				this.access_token = access_token;
			}

			private void setAppId(String appId) {
				this.appId = appId;
			}

			private void setAppKey(String appKey) {
				this.appKey = appKey;
			}

			private void setAppVer(int appVer) {
				this.appVer = appVer;
			}

			private void setBarcodeSdkVersion(String barcodeSdkVersion) {
				this.barcodeSdkVersion = barcodeSdkVersion;
			}

			private void setClientAppInstallationId(String clientAppInstallationId) {
				this.clientAppInstallationId = clientAppInstallationId;
			}

			private void setClientClock(String clientClock) {
				this.clientClock = clientClock;
			}

			private void setDeviceCarrierInfo(DeviceCarrierInfo deviceCarrierInfo) {
				this.deviceCarrierInfo = deviceCarrierInfo;
			}

			private void setDeviceDisplayInfo(DeviceDisplayInfo deviceDisplayInfo) {
				this.deviceDisplayInfo = deviceDisplayInfo;
			}

			private void setDeviceModelInfo(DeviceModelInfo deviceModelInfo) {
				this.deviceModelInfo = deviceModelInfo;
			}

			private void setDeviceOSInfo(DeviceOSInfo deviceOSInfo) {
				this.deviceOSInfo = deviceOSInfo;
			}

			private void setDeviceType(String deviceType) {
				this.deviceType = deviceType;
			}

			private void setIsTest(boolean isTest) {
				this.isTest = isTest;
			}

		}

		/**
		 * Fills the four holders, then the AppDetails root, and returns Gson's JSON text, shaped
		 * like {"access_token":…,"deviceOSInfo":{"release":"13","sdk":33},…}.
		 */
		public  String getDeviceCompatibilityPostParameters(BarcodeClient client) {

			// Get device info
			DeviceModelInfo deviceModelInfo = new DeviceModelInfo();
			deviceModelInfo.setBrand(Build.BRAND);
			deviceModelInfo.setManufacturer(Build.MANUFACTURER);
			deviceModelInfo.setDevice(Build.DEVICE);
			deviceModelInfo.setDisplay(Build.DISPLAY);
			deviceModelInfo.setModel(Build.MODEL);
			deviceModelInfo.setProduct(Build.PRODUCT);

			// Get OS info
			DeviceOSInfo deviceOSInfo = new DeviceOSInfo();
			deviceOSInfo.setRelease(Build.VERSION.RELEASE);
			deviceOSInfo.setSdk(Build.VERSION.SDK_INT);

			// Get Carrier info
			DeviceCarrierInfo deviceCarrierInfo = new DeviceCarrierInfo();
			deviceCarrierInfo.setName(telephonyManager.getNetworkOperatorName());
			deviceCarrierInfo.setMccmnc(telephonyManager.getSimOperator());

			// Get Display info
			DeviceDisplayInfo deviceDisplayInfo = new DeviceDisplayInfo();
			deviceDisplayInfo.setWidthpx(metrics.widthPixels);
			deviceDisplayInfo.setHeightpx(metrics.heightPixels);
			deviceDisplayInfo.setDensityDpi(metrics.densityDpi);
			deviceDisplayInfo.setXdpi(metrics.xdpi);
			deviceDisplayInfo.setYdpi(metrics.ydpi);

			// Get App info
			AppDetails appDetails = new AppDetails();
			appDetails.setAccess_token(client.getAccessToken());
			appDetails.setAppId(client.getAppId());
			appDetails.setAppVer(client.getAppVersion());
			appDetails.setAppKey(client.getAppKey());
			appDetails.setIsTest(client.getStaging());
			appDetails.setDeviceType(DEVICE_TYPE);
			// Stamped when the body is built; a retry of the same request resends this value.
			appDetails.setClientClock(ClientClock.now());
			appDetails.setClientAppInstallationId(client.getAppInstallationId());
			// A fixed string, not read from the client.
			appDetails.setBarcodeSdkVersion("2.4.1");
			appDetails.setDeviceModelInfo(deviceModelInfo);
			appDetails.setDeviceOSInfo(deviceOSInfo);
			appDetails.setDeviceCarrierInfo(deviceCarrierInfo);
			appDetails.setDeviceDisplayInfo(deviceDisplayInfo);

			// A default Gson, so the keys follow the @SerializedName values and null fields are
			// omitted.
			return new Gson().toJson(appDetails);
		}

	}

	/**
	 * Private, so instances are made only through Builder.build, which supplies the finished JSON
	 * text.
	 */
	private CompatibilityRequest(BarcodeClient client,String  postParams,
			Response.Listener<CompatibilityResponse> listener,
			Response.ErrorListener errorListener) {
		super(client, listener, errorListener);
		setMethod(Request.Method.POST);
		mPostParams = postParams;
		setUrlPath(BarcodeClient.PATH_GET_COMPATIBILITY);
	}

	@Override
	public CompatibilityResponse parseResponse(String responseData) throws JsonSyntaxException, JSONException, VolleyError {
		// getAsJsonObject fails if the top-level JSON value is not an object. checkJsonError then
		// throws on server error shapes before any mapping is tried.
		JsonObject jsonObject = JsonParser.parseString(responseData).getAsJsonObject();
		RequestUtils.checkJsonError(jsonObject);

		return new Gson().fromJson(jsonObject, CompatibilityResponse.class);
	}

	@Override
    public byte[] getBody(){
		return mPostParams.getBytes();
	}

	@Override
    public String getBodyContentType(){
		return BODY_CONTENT_TYPE;
	}

}
