/*
 * Drives one in-app purchase through the UC game SDK. requestTransaction asks the helper listener
 * to refresh profile and billing data. performPurchaseRequest then pulls price and order id from
 * that listener and builds the SDK payment parameters. DoPaymentTask fetches a signature from the
 * backend on a worker thread and hands the signed parameters to the SDK's pay call. Results come
 * back through payReceiver, which reports pending or failed purchases to the pay listener.
 * orderID, sdkParams and the static isOrdered flag are shared by these steps, so a second purchase
 * started before the first ends overwrites them.
 */
package com.solsatra.android.hpk.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.solsatra.android.hpk.HpkProxy;
import com.solsatra.android.hpk.app.HpkExtFuncListener;
import com.solsatra.android.hpk.pay.HpkHelperListener;
import com.solsatra.android.hpk.pay.HpkPayListener;
import com.solsatra.android.hpk.pay.HpkPayResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPay {
	private static ShopPay instance;
	/**
	 * Order id of the purchase in progress. It is read from the helper's extra data in
	 * performPurchaseRequest and reported back by the order-created handler.
	 */
	private String orderID = "";
	private static final String PAYMENT_FAILED = "Payment Failed:";
	private static final String PAYMENT_FAILED_REQUEST = "Payment Failed: request ecomm";
	
	private HpkPayListener mHpkPayListener;
	private HpkHelperListener mHpkHelperListener;
	SDKParams sdkParams = null;
	private Context context;
	/**
	 * Set by the event-7 handler when an order is created and cleared by the event-8 handler.
	 * Being static, it is shared across all instances. It stops the exit handler from reporting a
	 * failure after an order was already made.
	 */
	private static boolean isOrdered;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static ShopPay getInstance() {
		if (instance == null) {
			instance = new ShopPay();
		}
		return instance;
	}

	private ShopPay() {

	}

	/**
	 * Must run before requestTransaction. Without a helper listener requestTransaction returns
	 * false, and performPurchaseRequest and the receiver call the pay listener without a null
	 * check.
	 */
	public void initPayment(HpkPayListener payListener,
			HpkHelperListener helperListener) {
		this.setHpkPayListener(payListener);
		this.setHpkHelperListener(helperListener);
	}

	public void extFunc(Activity ac, HpkExtFuncListener extFunclistener,
			int extfuncId, Intent data) {

	}

	public boolean notifyActivityResult(int requestCode, int resultCode,
			Intent data) {
		return false;

	}

	/**
	 * Reports billing as available unconditionally.
	 */
	public boolean isBillingSupported() {
		return true;
	}

	public boolean requestTransaction(String id, String name, int amount,
			int unitPrice, String description, Intent data) {
		return false;

	}

	/**
	 * A true result means the flow was started, not that it succeeded. An empty order id still
	 * returns true here, and its failure reaches the pay listener instead.
	 */
	public boolean requestTransaction(String id) {

		if (this.mHpkHelperListener == null) {
			return false;
		}

		// 1 Get User account info
		this.mHpkHelperListener.getUpdateProfileInfo();

		// 2 Get default Billing method
		this.mHpkHelperListener.searchForDefaultBillingMethod(id);

		// 3 Perform billing
		this.performPurchaseRequest(id);

		return true;
	}

	public boolean restoreTransactions() {
		return false;
	}

	/**
	 * The helper's extra data must be JSON with an order_id string. Empty data, bad JSON or a
	 * missing key all leave orderID empty and end in onPurchaseFail before any network call.
	 */
	public void performPurchaseRequest(String id) {
		String item_uid = this.mHpkHelperListener.getItemUID();

		String item_content_id = this.mHpkHelperListener.getBillingAttribute(
				id, "replaced_content_id");

		String item_price = this.mHpkHelperListener.getBillingAttribute(id,
				"price");

		String item_managed = this.mHpkHelperListener.getItemAttribute(id,
				"managed");

		String item_subscription = this.mHpkHelperListener.getItemAttribute(id,
				"subscription");

		String item_name = this.mHpkHelperListener.getItemAttribute(id, "name");

		String extendInfo = this.mHpkHelperListener.getExtraData();

		// get ecomm order_id from map。
		if (!TextUtils.isEmpty(extendInfo)) {
			try {
				JSONObject object = new JSONObject(extendInfo);
				orderID = object.getString("order_id");
			} catch (JSONException e) {
				orderID = "";
			}

		} else {
			orderID = "";
		}
		if (TextUtils.isEmpty(orderID)) {
			HpkPayResult result = new HpkPayResult("Order ID is empty");
			this.mHpkPayListener.onPurchaseFail(result);
			return;
		}
		// The price is parsed as a decimal and the cast truncates toward zero: "6.00" gives 6 and
		// "9.99" gives 9.
		int intprice = (int) Double.parseDouble(item_price);

		String strTId = "YOUR_PID";
		String strTradeno = orderID;
		String notifyUrl = "https://iap.example/freemium/cn/uc/notify.php";
		String userId = ShopManager.getInstance().getUser().getUserId();
		String strAmount = Integer.toString(intprice);
		String callbackInfo = "ExampleStudio";
		String accountId = userId;
		String signType = "MD5";

		// Order matters: getPaymentSign reads index 0 as pid, 1 accountId, 2 amount, 3
		// callbackInfo, 4 cpOrderId and 5 notifyUrl.
		final String[] param = new String[] { strTId, accountId, strAmount,
				callbackInfo, strTradeno, notifyUrl };

		// SDK Parameters
		Map<String, String> paramPayment = new HashMap<String, String>();
		paramPayment.put("callbackInfo", callbackInfo);
		paramPayment.put("notifyUrl", notifyUrl);
		paramPayment.put("amount", strAmount);
		paramPayment.put("cpOrderId", strTradeno);
		paramPayment.put("accountId", accountId);
		paramPayment.put("signType", signType);

		// The same values, minus the pid, go into sdkParams. The sign is added only once the
		// background request returns, in onPostExecute.
		sdkParams = new SDKParams();
		Map<String, Object> map = new HashMap<String, Object>();
		map.putAll(paramPayment);
		sdkParams.putAll(map);

		doPaymentTask(param);
	}

	/**
	 * AsyncTask runs getPaymentSign off the main thread and delivers its result back on the main
	 * thread. By AsyncTask's rules, execute must be called from the main thread.
	 */
	public void doPaymentTask(String... params) {
		DoPaymentTask paymentTask = new DoPaymentTask();
		paymentTask.execute(params);
	}

	private SDKEventReceiver payReceiver = new SDKEventReceiver() {
		// pay user exited
		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo paramOrderInfo) {
			// A non-null order reports failure only when no order was created since the last exit.
			// For example, event 7 then event 8 gives pending and no failure, and isOrdered resets
			// for the next purchase. A null order always reports failure and leaves isOrdered
			// unchanged.
			if (paramOrderInfo != null) {
				if(!isOrdered){
					HpkPayResult result = new HpkPayResult("Payment failed");
					mHpkPayListener.onPurchaseFail(result);
				}
				isOrdered = false;
			} else {
				HpkPayResult result = new HpkPayResult("Payment failed");
				mHpkPayListener.onPurchaseFail(result);
			}
		}

		// order created
		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo paramOrderInfo) {
			// A non-null order sets isOrdered and reports pending with orderID plus the current
			// user's id and name from ShopManager.
			if (paramOrderInfo != null) {
				isOrdered = true;
				HpkPayResult result = new HpkPayResult(orderID, "china",
						ShopManager.getInstance().getUser().getUserId(),
						ShopManager.getInstance().getUser().getUserName());
				mHpkPayListener.onPurchasePending(result);

			} else {
				HpkPayResult result = new HpkPayResult("Payment failed");
				mHpkPayListener.onPurchaseFail(result);
			}
		}

	};

	public class DoPaymentTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return getPaymentSign(params);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means the sign request or its parsing failed, and that is reported as
			// a purchase failure. Otherwise the sign joins the parameters built in
			// performPurchaseRequest, which are passed to the SDK with the main activity.
			if (result != null) {
				try {
					sdkParams.put("sign", result);
					final Activity activity = ShopManager.getInstance()
							.getMainActivity();
					UCGameSdk.defaultSdk().pay(activity, sdkParams);
				} catch (Exception e) {

				}
			} else {
				HpkPayResult pPurchaseFail = new HpkPayResult(PAYMENT_FAILED_REQUEST);
				mHpkPayListener.onPurchaseFail(pPurchaseFail);
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Performs a blocking GET and returns the body joined without line breaks, since readLine
	 * strips them. Any exception yields null. On Android this cannot run on the main thread.
	 */
	public String SendRequest(String url) {
		String responseStr = null;
		try {
			StringBuilder builder = new StringBuilder();
			URL serverAddress = new URL(url);
			// 设置http连接属性
			HttpURLConnection conn = (HttpURLConnection) serverAddress
					.openConnection();
			conn.setRequestMethod("GET");

			// 读取返回数据
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));

			String mRespLine = null;
			// 处理返回数据
			while ((mRespLine = buffer.readLine()) != null) {
				builder.append(mRespLine);
			}
			buffer.close();

			// 转换成string返回
			return builder.toString();
		} catch (Exception e) {
			responseStr = null;
			e.printStackTrace();
		}
		return responseStr;
	}

	/**
	 * Builds the URL from the ecomm base and the six params in fixed order, then reads the sign
	 * field of the JSON reply. A null or non-JSON reply, or a missing field, returns null, which
	 * onPostExecute turns into a purchase failure.
	 */
	public String getPaymentSign(String... params) {
		String url = HpkProxy.getInstance().getEcommApisUrl()
				+ "/partners/Uc/getPaymentSign?pid=" + params[0]
				+ "&accountId=" + params[1] + "&amount=" + params[2]
				+ "&callbackInfo=" + params[3] + "&cpOrderId=" + params[4]
				+ "&notifyUrl=" + params[5];

		String ret = SendRequest(url);
		String sign = null;
		try {
			JSONObject jsonObject = new JSONObject(ret);
			sign = jsonObject.getString("sign");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sign;
	}

	/**
	 * Returns the receiver that holds the event-7 and event-8 handlers. setPayReceiver replaces it
	 * with another receiver.
	 */
	public SDKEventReceiver getPayReceiver() {
		return payReceiver;
	}

	public void setPayReceiver(SDKEventReceiver payReceiver) {
		this.payReceiver = payReceiver;
	}

	public HpkHelperListener getHpkHelperListener() {
		return mHpkHelperListener;
	}

	public void setHpkHelperListener(HpkHelperListener mHpkHelperListener) {
		this.mHpkHelperListener = mHpkHelperListener;
	}

	public HpkPayListener getHpkPayListener() {
		return mHpkPayListener;
	}

	public void setHpkPayListener(HpkPayListener mHpkPayListener) {
		this.mHpkPayListener = mHpkPayListener;
	}

	public String getTUserId() {

		return "";
	}

}
