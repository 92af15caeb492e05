/*
 * Bridges calls from a Cordova web view to the PayUtils payment library. execute routes each
 * action name to a handler. That handler reads the first JSON object of the argument array, checks
 * that every required field is present, and passes the values to PayUtils together with the shared
 * payCallback. The CallbackContext of the most recent call is kept in a field, so payCallback and
 * setBackString always answer whichever call came last. When the argument array is null, the
 * check, register and pay actions open a local activity for result instead of calling PayUtils.
 */
package com.dorlaria.city.utils;

import android.content.Intent;

import com.belvafen.libybpay.yibaopay.PayCallback;
import com.belvafen.libybpay.yibaopay.PayCfg;
import com.belvafen.libybpay.yibaopay.PayUtils;
import com.dorlaria.app.BaseApp;
import com.dorlaria.city.myi.Checkctivity;
import com.dorlaria.city.myi.PaydemoActivity;
import com.dorlaria.city.myi.RegActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医保支付插件
 */

public class MyiPlugin extends CordovaPlugin {
	/**
	 * Action names sent from JavaScript; execute compares them with equals, so they must match
	 * exactly, including case.
	 */
	public static final String PLUGIN_ACTION_CHECK_USER = "checkUser";

	public static final String PLUGIN_ACTION_REGISTER = "registered";

	public static final String PLUGIN_ACTION_PAY = "payMedicarePayments";

	public static final String PLUGIN_ACTION_PASSWORD_MGR = "paySetPass";

	public static final String PLUGIN_ACTION_CARD_MGR = "paySetCard";

	/**
	 * Set at the start of every execute call and cleared in onDestroy; setBackString writes each
	 * result to it, so it must hold the current call's context before a validation failure or
	 * payCallback reports back.
	 */
	CallbackContext callbackContext = null;

	/**
	 * Request codes used with startActivityForResult when an action opens a local activity;
	 * onActivityResult only forwards to the superclass and does not inspect them.
	 */
	public static final int MODAL_REQUEST_CHECK_USER = 1000;

	public static final int MODAL_REQUEST_REGISTER = 1001;

	public static final int MODAL_REQUEST_PAY = 1002;

	public MyiPlugin() {
	}

	/**
	 * Returns true for every action; an unrecognised name matches no branch, so nothing runs and
	 * no result is sent for it.
	 */
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		if (action.equals(MyiPlugin.PLUGIN_ACTION_CHECK_USER)) {
			checkUser(data);
		} else if (action.equals(MyiPlugin.PLUGIN_ACTION_REGISTER)) {
			register(data);
		} else if (action.equals(MyiPlugin.PLUGIN_ACTION_PAY)) {
			pay(data);
		} else if (action.equals(MyiPlugin.PLUGIN_ACTION_PASSWORD_MGR)) {
			passwordMgr();
		} else if (action.equals(MyiPlugin.PLUGIN_ACTION_CARD_MGR)) {
			cardMgr();
		}
		return true;
	}

	/**
	 * Needs cardID, appid and parter in the first object; if any is missing, a parameter-error
	 * failure is sent at once, otherwise the outcome arrives later through payCallback.
	 * getJSONObject(0) throws on an empty array or a non-object element, and that is reported as a
	 * failure carrying the exception text.
	 */
	private void checkUser(JSONArray data) {
		String cardID = null;
		String appid = null;
		String parter = null;
		if (data != null) {
			try {
				JSONObject obj = data.getJSONObject(0);
				if (obj != null && obj.has("cardID")) {
					cardID = obj.getString("cardID");
				}
				if (obj != null && obj.has("appid")) {
					appid = obj.getString("appid");
				}
				if (obj != null && obj.has("parter")) {
					parter = obj.getString("parter");
				}
				if (cardID != null && appid != null && parter != null) {
					// Uses the application context, whereas register and pay pass the current
					// activity.
					PayUtils.checkuser(BaseApp.getInstance().getApplicationContext(), cardID, appid, parter, payCallback);
				} else {
					setBackString("请求参数错误！", false);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				setBackString(e.toString(), false);

			}
		} else {
			Intent intent = new Intent(cordova.getActivity(), Checkctivity.class);
			cordova.startActivityForResult(this, intent, MODAL_REQUEST_CHECK_USER);
		}
	}

	/**
	 * Same pattern as checkUser, with userName, userID and userCellphone as the required fields.
	 */
	private void register(JSONArray data) {
		String userName = null;
		String userID = null;
		String userCellphone = null;
		if (data != null) {
			try {
				JSONObject obj = data.getJSONObject(0);
				if (obj != null && obj.has("userName")) {
					userName = obj.getString("userName");
				}
				if (obj != null && obj.has("userID")) {
					userID = obj.getString("userID");
				}
				if (obj != null && obj.has("userCellphone")) {
					userCellphone = obj.getString("userCellphone");
				}
				if (userName != null && userID != null && userCellphone != null) {
					PayUtils.register(cordova.getActivity(), userName, userID, userCellphone, payCallback);
				} else {
					setBackString("请求参数错误！", false);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				setBackString(e.toString(), false);
			}
		} else {
			Intent intent = new Intent(cordova.getActivity(), RegActivity.class);
			cordova.startActivityForResult(this, intent, MODAL_REQUEST_REGISTER);
		}
	}

	/**
	 * Several fields are read under JSON keys that differ from the local names: userIdCard fills
	 * patientID, prescripiotn fills prescription, parterId fills parter and nofiUrl fills
	 * notifyUrl.
	 */
	private void pay(JSONArray data) {
		String appid = null;
		String orderDescription = null;
		String patientID = null;
		String prescription = null;
		String hospitalId = null;
		String parter = null;
		String notifyUrl = null;
		String orderIdStr = null;
		String sigkey = null;
		String totalAmount = null;
		String sign = null;
		if (data != null) {
			try {
				JSONObject obj = data.getJSONObject(0);
				if (obj != null && obj.has("appid")) {
					appid = obj.getString("appid");
				}
				if (obj != null && obj.has("orderDescription")) {
					orderDescription = obj.getString("orderDescription");
				}
				if (obj != null && obj.has("userIdCard")) {
					patientID = obj.getString("userIdCard");
				}
				if (obj != null && obj.has("prescripiotn")) {
					prescription = obj.getString("prescripiotn");
				}
				if (obj != null && obj.has("hospitalId")) {
					hospitalId = obj.getString("hospitalId");
				}
				if (obj != null && obj.has("parterId")) {
					parter = obj.getString("parterId");
				}
				if (obj != null && obj.has("nofiUrl")) {
					notifyUrl = obj.getString("nofiUrl");
				}
				if (obj != null && obj.has("orderIdStr")) {
					orderIdStr = obj.getString("orderIdStr");
				}
				if (obj != null && obj.has("totalAmount")) {
					totalAmount = obj.getString("totalAmount");
				}
				// sigkey is not taken from the request but read from the PayUtils cache under the
				// key sigkey.
				sigkey = PayUtils.getACacheString("sigkey");
				// The signature is the MD5 of appId, cardId, mch_id and sigkey, written as
				// key=value pairs joined by ampersands in this fixed order; string concatenation
				// turns a null value into the text null, so sign is null only when getMD5 fails.
				sign = getMD5("appId=" + appid + "&cardId=" + patientID + "&mch_id=" + parter + "&sigkey=" + sigkey);
				// All eleven values must be non-null before PayUtils.pay is called; otherwise a
				// parameter-error failure is sent instead.
				if (appid != null && orderDescription != null && patientID != null && prescription != null && hospitalId != null
						&& parter != null && notifyUrl != null && orderIdStr != null && sigkey != null && totalAmount != null && sign != null) {
					PayUtils.pay(cordova.getActivity(), appid, orderDescription, patientID, prescription, hospitalId, parter, notifyUrl,
							orderIdStr, sigkey, totalAmount, sign, payCallback);
				} else {
					setBackString("请求参数错误！", false);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				setBackString(e.toString(), false);
			}
		} else {
			Intent intent = new Intent(cordova.getActivity(), PaydemoActivity.class);
			cordova.startActivityForResult(this, intent, MODAL_REQUEST_PAY);
		}
	}

	/**
	 * Shared by checkUser, register and pay. The message is the map's msg entry converted to a
	 * string, and a null map or one without msg yields a fixed verification-error message. The
	 * result counts as success only when resultCode equals PayCfg.STATUS_OK; any other code sends
	 * the same message as an error.
	 */
	PayCallback payCallback = new PayCallback() {
		public void callbackSuccess(int resultCode, Map<String, Object> map) {
			super.callbackSuccess(resultCode, map);
			String json = null;
			if (map != null && map.containsKey("msg")) {
				if (map != null) {
					json = map.get("msg") + "";
				} else {
					json = "返回数据错误！";
				}
			} else {
				json = "验证出错！";
			}
			if (json != null) {
				setBackString(json, resultCode == PayCfg.STATUS_OK);
			}
		}
	};

	/**
	 * 支付密码管理
	 */
	private void passwordMgr() {

		// Opens the library's password screen and sends nothing back, so no result reaches
		// JavaScript for this action.
		PayUtils.passwordmgr(cordova.getActivity());
	}
	/**
	 * 卡管理
	 */
	private void cardMgr() {

		// Like passwordMgr, this only opens a library screen and reports no result.
		PayUtils.cardmgr(cordova.getActivity());
	}
	/**
	 * Hashes the bytes of info in the platform default charset and writes each of the 16 digest
	 * bytes as two lowercase hex digits, giving 32 characters; %02x formats a negative byte in
	 * unsigned form, so -1 becomes ff. Returns null only when MD5 is unavailable.
	 */
	private String getMD5(String info) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(info.getBytes());
			byte[] encryption = md5.digest();
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < encryption.length; i++) {
				strBuf.append(String.format("%02x", encryption[i]));
			}
			return strBuf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Only forwards to the superclass; results from the activities started with the request codes
	 * above are not turned into plugin results.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 返回插件数据
	 * 
	 * @param string
	 * @param isSuccess
	 */
	public void setBackString(String string, boolean isSuccess) {
		// Builds an object with msg and a state of 1 for success or 0 for failure. It is sent to
		// callbackContext twice: once as an explicit PluginResult, then again through success or
		// error.
		JSONObject obj = new JSONObject();
		try {
			obj.put("msg", string);
			if (isSuccess) {
				obj.put("state", 1);
				PluginResult plgResult = new PluginResult(PluginResult.Status.OK, obj);
				callbackContext.sendPluginResult(plgResult);
				callbackContext.success(obj);
			} else {
				obj.put("state", 0);
				PluginResult plgResult = new PluginResult(PluginResult.Status.ERROR, obj);
				callbackContext.sendPluginResult(plgResult);
				callbackContext.error(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		callbackContext = null;
		super.onDestroy();
	}
}
