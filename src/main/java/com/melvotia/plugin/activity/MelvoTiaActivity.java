/*
 * Runs one payment session inside a host Activity that is handed in through onCreate, building its
 * whole screen in code: a top bar, a WebView with a loading overlay, and a hidden goods panel.
 * Start-up reads the order parameters from a Bundle, builds the views, wires the click listeners,
 * configures the WebView and then sends a signed init-order request. A successful init response
 * supplies a pay URL and bill ID; the URL is loaded with a 30000 ms countdown running, and the
 * bill ID is what a later order query sends. Every outcome ends in one of four callBack methods,
 * which report a status string with the order fields and finish the host Activity.
 */
package com.melvotia.plugin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.melvotia.plugin.util.PluginUtil;
import com.melvotia.plugin.handler.SafeHandler;
import com.melvotia.plugin.init.SdkBootstrap;
import com.melvotia.plugin.timer.CountdownTimer;
import com.melvotia.plugin.common.ActivityFallback;
import com.melvotia.plugin.util.Logger;
import com.melvotia.plugin.util.MessageKey;
import com.melvotia.plugin.util.Messages;
import com.melvotia.plugin.network.ApiUrls;
import com.melvotia.plugin.network.CheckOrderTask;
import com.melvotia.plugin.network.InitOrderTask;

/**
 * Delegate rather than a real Activity subclass instance: every view and dialog uses the Activity
 * stored from onCreate, and the order fields it fills and reports (mStrOrderId, mStrPayAmount and
 * the rest) are inherited. The package-private fields and final methods can be reached by the
 * listener classes in this package, which each get this instance.
 */
public class MelvoTiaActivity extends HftBaseActivity {

	boolean mIsCanOpen = false;
	boolean mIsReturn = false;
	
	private Activity mActivity;
	Context mContext;

	private RelativeLayout mRlTopBar;
	private ImageView mIvBack;
	private TextView mTvTitle;
	RelativeLayout mRlWebView;
	TextView mTvLoadingTitle;
	private RelativeLayout mRlProgressMain;
	private ProgressBar mPBLoading;
	LinearLayout mLlGoodsTotal;
	private LinearLayout mLlRoot;
	private TextView mTvGoodsNameTitle, mTvGoodsPrice;
	private Button mBtnConsumePay, mBtnQuitPay;

	/**
	 * Set true by initOrder and cleared only on an init failure; while true, both back-key paths
	 * skip the exit dialog. A successful init leaves it true, so back presses stay ignored after
	 * the pay page starts loading unless another class clears it.
	 */
	boolean mIsJiaZai = false;

	/**
	 * Filled only from a successful init response (code 0), so checkOrder sends it empty if called
	 * before that.
	 */
	private String mStrAgentBillID;

	boolean isExitPayShown;// 记录退出支付对话框是否显示了
	/**
	 * Built once on first use and then reused, so its listeners and theme colour are fixed at that
	 * first call.
	 */
	Dialog mExitPayDialog;

	CountdownTimer myClientimer;

	private String mStrPayUrl;// 支付页面地址
	String mStrFinalUrl;
	static String PAGETAG = "dex MelvoTiaActivity";

	protected SafeHandler mHandlerSafe = new MainHandler(this);

	public static final int PAY_QUERY = 300;// 订单查询
	public static final int EXIT_PAY = 500;// 退出支付

	/**
	 * Created lazily by startTimer and reused on later starts; closeTimer cancels it but keeps the
	 * instance.
	 */
	private CountdownTimer myWebViewTimer;
	boolean isTimerStart = false;// 超时计时器是否开启了

	/**
	 * Posts the bill ID to the gateway's query path. The listener gets this activity so it can
	 * route the response back, and handleQueryResult is shaped to take that response. The single
	 * empty-string parameter array is only what execute is given here.
	 */
	final void checkOrder() {// 查询
		CheckOrderTask task = new CheckOrderTask(mContext,
				ApiUrls.gatewayHost + ApiUrls.payQueryPath, mStrAgentBillID, "");
		task.setListener(new CheckOrderListener(this));
		String[] params = { "" };
		task.execute(params);
	}

	/**
	 * Only clears isTimerStart when a timer exists, so the flag and the timer stay consistent and
	 * a later startTimer can restart the same instance.
	 */
	final void closeTimer() {
		if (myWebViewTimer != null) {
			myWebViewTimer.cancel();
			isTimerStart = false;
		}
	}

	/**
	 * Each key missing from the Bundle becomes an empty string rather than null, so later string
	 * formatting, signing and TextUtils checks never see null. A null Bundle leaves every field
	 * untouched.
	 */
	private void getIntentData(Bundle input) {// 读取传入的各参数
		if (input != null) {
			mStrPayType = input.getString("pay_type") == null ? "" : input
					.getString("pay_type");
			mStrOrderId = input.getString("order_id") == null ? "" : input
					.getString("order_id");
			mStrGoodsName = input.getString("goods_name") == null ? "" : input
					.getString("goods_name");
			mStrPayAmount = input.getString("pay_amount") == null ? "" : input
					.getString("pay_amount");
			mStrGoodsNote = input.getString("goods_note") == null ? "" : input
					.getString("goods_note");
			mStrExtendsInfo = input.getString("extends_info") == null ? ""
					: input.getString("extends_info");
			mStrThemeColor = input.getString("theme_color") == null ? "" : input
					.getString("theme_color");// 主题颜色

			mStrAppID = input.getString("app_id") == null ? "" : input
					.getString("app_id");
			mStrHannelsID = input.getString("hannels_id") == null ? "" : input
					.getString("hannels_id");
			mStrTotalKey = input.getString("total_key") == null ? "" : input
					.getString("total_key");
			mStrNotifyUrl = input.getString("notify_url") == null ? "" : input
					.getString("notify_url");
		}
	}

	/**
	 * Turns the init-order response into one of two paths: code 0 loads the pay page, and anything
	 * else ends the session through callBackFail. Empty input, a missing code field or any
	 * non-zero code report error 105. Any exception while parsing, converting or decoding reports
	 * 102, and that includes a code that Integer.valueOf cannot parse. Every failure path first
	 * clears mIsJiaZai.
	 */
	final void handleInitOrderResult(String result) {
		if (TextUtils.isEmpty(result)) {// 返回参数为空，调用失败回调
			mIsJiaZai = false;
			Logger.error(PAGETAG, Messages.get(MessageKey.HftInitOrderFail));
			callBackFail(Messages.get(MessageKey.HftInitOrderFail), 105);
		} else {
			JSONObject returnJson = null;
			try {
				returnJson = new JSONObject(result);
				if (returnJson.has("")) {
					// The code arrives as a string and is converted, so "0" and "00" both select
					// the success case, while "x" throws and falls to the 102 branch.
					int type = Integer.valueOf(returnJson.getString(""));
					Logger.info(PAGETAG, "code:" + type);
					switch (type) {
					case 0:
						// The pay URL is URL-encoded in the response and must be decoded as UTF-8
						// before the WebView can load it. The bill ID is stored before submitOrder
						// so a later checkOrder can use it.
						mStrPayUrl = URLDecoder.decode(
								returnJson.getString("PayUrl"), "UTF-8");
						mStrAgentBillID = returnJson.getString("AgentBillID");
						submitOrder();
						break;
					default:
						mIsJiaZai = false;

						// The server message is also URL-decoded. If it decodes to an empty
						// string, the localized init-failure text is reported instead, so the
						// failure message is never empty.
						String message = URLDecoder.decode(
								returnJson.getString(""), "UTF-8");
						if (!TextUtils.isEmpty(message)) {
							callBackFail(message, 105);
						} else {
							callBackFail(Messages.get(MessageKey.HftInitOrderFail),
									105);
						}

						break;
					}
				} else {
					// The response parsed but has no code field, which is treated the same as an
					// empty response.
					mIsJiaZai = false;

					Logger.error(PAGETAG,
							Messages.get(MessageKey.HftInitOrderFail));
					callBackFail(Messages.get(MessageKey.HftInitOrderFail), 105);
				}
			} catch (Exception e) {
				// Any exception here ends up as err_code 102, while every other failure in this
				// method uses 105.
				e.printStackTrace();
				mIsJiaZai = false;
				callBackFail(Messages.get(MessageKey.HftInitOrderFail), 102);
			}
		}
	}

	/**
	 * Maps the query response to a final result: empty input, a missing code field or bad JSON are
	 * reported as still processing ("3"). Code 0 reports success ("0"), and any other code reports
	 * cancel ("2"). For example {code "0"} calls callBackSuccess, while {code "7"} calls
	 * callBackCancel. Every branch finishes the host Activity.
	 */
	final void handleQueryResult(String result) {
		if (TextUtils.isEmpty(result)) {// 返回参数为空，按处理中回调
			Logger.error(PAGETAG, Messages.get(MessageKey.HftQueryResultFail));
			callBackProcess();
		} else {
			JSONObject returnJson = null;
			try {
				returnJson = new JSONObject(result);
				if (returnJson.has("")) {
					int type = Integer.valueOf(returnJson.getString(""));
					Logger.info(PAGETAG, "code:" + type);
					switch (type) {
					case 0:
						callBackSuccess();// 支付方回调
						break;
					default:
						callBackCancel();
						break;
					}

				} else {
					Logger.error(PAGETAG,
							Messages.get(MessageKey.HftQueryResultFail));
					callBackProcess();
				}
			} catch (JSONException e) {
				// A malformed body cannot tell success from failure, so it is reported as
				// processing rather than as a cancel.
				Logger.info(Log.getStackTraceString(e));
				callBackProcess();
			}
		}
	}

	/**
	 * Order matters: SdkBootstrap.init runs first, then the WebView gets its clients and settings,
	 * and the order request goes last. This way the WebView is fully set up before
	 * handleInitOrderResult can call loadUrl through submitOrder. It needs mWebView, so initMyView
	 * must have run.
	 */
	private void initData() {// 有参数的提前配置，生成订单，加载服务
		SdkBootstrap.init(mContext);
		
		initWebViewClient();
		initWebChromeClient(mActivity);
		initSetting();
		initOrder();
	}

	/**
	 * Builds the view tree in code: a vertical root holds the top bar, a one-pixel divider and a
	 * content column. The content column stacks the WebView container (WebView plus a centred
	 * progress overlay) above the goods panel (name, price, hint, two buttons and a
	 * customer-service line). Sizes in dp go through PluginUtil.toPx. The tree is set as the host
	 * Activity's content at the end.
	 */
	private void initMyView() {
		int padding = 10;
		int margin = 15;
		// 动态生成控件
		mLlRoot = new LinearLayout(mContext);
		LinearLayout.LayoutParams paramsRoot = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mLlRoot.setLayoutParams(paramsRoot);
		mLlRoot.setOrientation(LinearLayout.VERTICAL);
		mLlRoot.setBackgroundColor(Color.WHITE);

		mRlTopBar = new RelativeLayout(mContext);
		LinearLayout.LayoutParams paramsTopBar = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				PluginUtil.toPx(mContext, 48.0f));
		paramsTopBar.gravity = Gravity.CENTER_VERTICAL;
		mRlTopBar.setLayoutParams(paramsTopBar);
		mRlTopBar.setGravity(Gravity.CENTER_VERTICAL);
		// Color.parseColor throws IllegalArgumentException for text it cannot parse, so a
		// non-empty theme_color must be a colour string it accepts. The same rule applies to the
		// button background and the customer text below.
		if (TextUtils.isEmpty(mStrThemeColor)) {
			mRlTopBar.setBackgroundColor(Color
					.parseColor(""));
		} else {
			mRlTopBar.setBackgroundColor(Color.parseColor(mStrThemeColor));
		}

		mIvBack = new ImageView(mContext);
		RelativeLayout.LayoutParams paramsBack = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsBack.setMargins(PluginUtil.toPx(mContext, margin),
				0, 0, 0);
		paramsBack.addRule(RelativeLayout.CENTER_VERTICAL);
		mIvBack.setLayoutParams(paramsBack);
		mIvBack.setPadding(PluginUtil.toPx(mContext, padding),
				PluginUtil.toPx(mContext, padding),
				PluginUtil.toPx(mContext, padding),
				PluginUtil.toPx(mContext, padding));

		Drawable drawBack = PluginUtil.loadDrawable(mContext,
				"melvotia_pic/melvotia_back.png");
		mIvBack.setBackgroundDrawable(drawBack);

		mTvTitle = new TextView(mContext);
		RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTvTitle.setLayoutParams(paramsTitle);
		mTvTitle.setTextColor(Color.WHITE);
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
		mTvTitle.setText(Messages.get(MessageKey.MelvoTiaTitle));

		mRlTopBar.addView(mIvBack);
		mRlTopBar.addView(mTvTitle);

		View viewLine = new View(mContext);
		viewLine.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		viewLine.setBackgroundColor(Color.LTGRAY);

		LinearLayout llContentMain = new LinearLayout(mContext);
		llContentMain.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		llContentMain.setOrientation(LinearLayout.VERTICAL);

		mRlWebView = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams paramsContentMain = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mRlWebView.setLayoutParams(paramsContentMain);

		mWebView = new WebView(mContext);
		RelativeLayout.LayoutParams paramsWebViewMain = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(paramsWebViewMain);

		mRlProgressMain = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams paramsProgressMain = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsProgressMain.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRlProgressMain.setLayoutParams(paramsProgressMain);

		mPBLoading = new ProgressBar(mContext);
		RelativeLayout.LayoutParams paramsProgressBar = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsProgressBar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mPBLoading.setLayoutParams(paramsProgressBar);
		// The id exists only so the loading label can be placed with a BELOW rule relative to the
		// progress bar; both must use the same value.
		mPBLoading.setId(0x16);

		mTvLoadingTitle = new TextView(mContext);
		RelativeLayout.LayoutParams paramsLoadingTitle = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsLoadingTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Refers to the progress bar's id set above. If either value changes alone, the label
		// loses its position under the spinner.
		paramsLoadingTitle.addRule(RelativeLayout.BELOW, 0x16);
		paramsLoadingTitle.setMargins(0, PluginUtil.toPx(mContext, 10.0f), 0, 0);
		mTvLoadingTitle.setLayoutParams(paramsLoadingTitle);
		mTvLoadingTitle.setTextColor(Color.BLACK);
		mTvLoadingTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);

		mRlProgressMain.addView(mPBLoading);
		mRlProgressMain.addView(mTvLoadingTitle);
		mRlWebView.addView(mWebView);
		mRlWebView.addView(mRlProgressMain);

		mLlGoodsTotal = new LinearLayout(mContext);
		LinearLayout.LayoutParams paramsGoodsTotal = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mLlGoodsTotal.setLayoutParams(paramsGoodsTotal);
		mLlGoodsTotal.setOrientation(LinearLayout.VERTICAL);

		LinearLayout llGoodsInfo = new LinearLayout(mContext);
		LinearLayout.LayoutParams paramsGoodsInfo = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsGoodsInfo.gravity = Gravity.CENTER;
		paramsGoodsInfo.setMargins(PluginUtil.toPx(mContext, margin),
				PluginUtil.toPx(mContext, 30.0f),
				PluginUtil.toPx(mContext, margin), 0);
		llGoodsInfo.setLayoutParams(paramsGoodsInfo);
		llGoodsInfo.setGravity(Gravity.CENTER);
		llGoodsInfo.setOrientation(LinearLayout.VERTICAL);
		llGoodsInfo.setBackgroundColor(Color.WHITE);

		mTvGoodsNameTitle = new TextView(mContext);
		LinearLayout.LayoutParams paramGoodsNameTitle = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramGoodsNameTitle.gravity = Gravity.CENTER_VERTICAL;
		mTvGoodsNameTitle.setLayoutParams(paramGoodsNameTitle);
		mTvGoodsNameTitle.setGravity(Gravity.CENTER);
		mTvGoodsNameTitle.setTextColor(0xFF333333);
		mTvGoodsNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
		mTvGoodsNameTitle.setText(mStrGoodsName);

		mTvGoodsPrice = new TextView(mContext);
		LinearLayout.LayoutParams paramsGoodsPrice = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsGoodsPrice.gravity = Gravity.CENTER_VERTICAL;
		mTvGoodsPrice.setLayoutParams(paramsGoodsPrice);
		mTvGoodsPrice.setGravity(Gravity.CENTER);
		mTvGoodsPrice.setPadding(PluginUtil.toPx(mContext, padding),
				PluginUtil.toPx(mContext, padding),
				PluginUtil.toPx(mContext, padding),
				PluginUtil.toPx(mContext, padding));
		mTvGoodsPrice.setTextColor(0xFF333333);
		mTvGoodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
		mTvGoodsPrice.getPaint().setFakeBoldText(true);// 仿加粗
		// Shows the amount exactly as passed in, after the localized currency prefix, with no
		// formatting or validation.
		mTvGoodsPrice.setText(Messages.get(MessageKey.HftYuan) + mStrPayAmount);

		llGoodsInfo.addView(mTvGoodsNameTitle);
		llGoodsInfo.addView(mTvGoodsPrice);

		LinearLayout llHint = new LinearLayout(mContext);
		LinearLayout.LayoutParams paramsLlHint = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLlHint.setMargins(0, PluginUtil.toPx(mContext, 30.0f), 0, 0);
		llHint.setLayoutParams(paramsLlHint);
		llHint.setOrientation(LinearLayout.HORIZONTAL);
		llHint.setGravity(Gravity.CENTER);

		TextView tvHint = new TextView(mContext);
		LinearLayout.LayoutParams paramsHint = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsHint.gravity = Gravity.CENTER;
		tvHint.setGravity(Gravity.CENTER);
		tvHint.setLayoutParams(paramsHint);
		tvHint.setTextColor(Color.RED);
		tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
		tvHint.setText(Messages.get(MessageKey.MelvoTiaHint));
		llHint.addView(tvHint);

		LinearLayout llBtns = new LinearLayout(mContext);
		LinearLayout.LayoutParams paramsBtns = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		paramsBtns.setMargins(PluginUtil.toPx(mContext, margin),
				PluginUtil.toPx(mContext, 30.0f),
				PluginUtil.toPx(mContext, margin), 0);
		llBtns.setLayoutParams(paramsBtns);
		llBtns.setOrientation(LinearLayout.VERTICAL);

		mBtnConsumePay = new Button(mContext);
		LinearLayout.LayoutParams paramsBtnConsumePay = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsBtnConsumePay.gravity = Gravity.CENTER_VERTICAL;
		mBtnConsumePay.setGravity(Gravity.CENTER);
		mBtnConsumePay.setLayoutParams(paramsBtnConsumePay);
		mBtnConsumePay.setPadding(PluginUtil.toPx(mContext, padding),
				PluginUtil.toPx(mContext, padding),
				PluginUtil.toPx(mContext, padding),
				PluginUtil.toPx(mContext, padding));
		mBtnConsumePay.setTextColor(Color.WHITE);
		mBtnConsumePay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
		mBtnConsumePay.setText(Messages.get(MessageKey.MelvoTiaGoing));
		if (TextUtils.isEmpty(mStrThemeColor)) {
			mBtnConsumePay.setBackgroundDrawable(PluginUtil
					.buttonBackground(mContext, ""));
		} else {
			mBtnConsumePay.setBackgroundDrawable(PluginUtil
					.buttonBackground(mContext, mStrThemeColor));
		}

		mBtnQuitPay = new Button(mContext);
		LinearLayout.LayoutParams paramsBtnQuitPay = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsBtnQuitPay.setMargins(0, PluginUtil.toPx(mContext, 20.0f), 0, 0);
		paramsBtnQuitPay.gravity = Gravity.CENTER_VERTICAL;
		mBtnQuitPay.setGravity(Gravity.CENTER);
		mBtnQuitPay.setLayoutParams(paramsBtnQuitPay);
		mBtnQuitPay.setPadding(PluginUtil.toPx(mContext, padding),
				PluginUtil.toPx(mContext, padding),
				PluginUtil.toPx(mContext, padding),
				PluginUtil.toPx(mContext, padding));
		mBtnQuitPay.setTextColor(0xFF666666);
		mBtnQuitPay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
		mBtnQuitPay.setText(Messages.get(MessageKey.HftQuitAndBack));
		mBtnQuitPay.setBackgroundDrawable(PluginUtil.buttonBackground(mContext,
				""));

		TextView tvCustomer = new TextView(mContext);
		LinearLayout.LayoutParams paramsCustomer = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		paramsCustomer.gravity = Gravity.BOTTOM;
		tvCustomer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		tvCustomer.setLayoutParams(paramsCustomer);
		tvCustomer.setPadding(PluginUtil.toPx(mContext, padding),
				PluginUtil.toPx(mContext, padding),
				PluginUtil.toPx(mContext, padding),
				PluginUtil.toPx(mContext, padding));
		tvCustomer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		tvCustomer.setText(Messages.get(MessageKey.HftCustomerDesc));
		tvCustomer.setTextColor(0xFFFF7F27);
		if (TextUtils.isEmpty(mStrThemeColor)) {
			tvCustomer.setTextColor(Color.parseColor(""));
		} else {
			tvCustomer.setTextColor(Color.parseColor(mStrThemeColor));
		}

		llBtns.addView(mBtnConsumePay);
		llBtns.addView(mBtnQuitPay);
		llBtns.addView(tvCustomer);

		mLlGoodsTotal.addView(llGoodsInfo);
		mLlGoodsTotal.addView(llHint);
		mLlGoodsTotal.addView(llBtns);

		llContentMain.addView(mRlWebView);
		llContentMain.addView(mLlGoodsTotal);

		mLlRoot.addView(mRlTopBar);
		mLlRoot.addView(viewLine);
		mLlRoot.addView(llContentMain);

		// Only the WebView container starts visible; the goods panel starts GONE, so it takes no
		// space until something shows it.
		mRlWebView.setVisibility(View.VISIBLE);
		mLlGoodsTotal.setVisibility(View.GONE);

		mActivity.setContentView(mLlRoot);

	}

	/**
	 * Marks loading first so back presses are ignored during the request. It then signs a
	 * fixed-order key=value string whose return_url is always blank. For example, values A, H, P,
	 * O, 1.00, N, "" and K produce
	 * app_id=A&hannels_id=H&pay_type=P&order_id=O&order_amt=1.00&notify_url=N&return_url=&key=K.
	 * Changing the field order or names changes the signature.
	 */
	private void initOrder() {
		mIsJiaZai = true;//设置正在加载
		mStrReturnUrl = "";
		String strSign = PluginUtil.sign(String.format(
				"app_id=%s&hannels_id=%s&pay_type=%s"
						+ "&order_id=%s&order_amt=%s&notify_url=%s"
						+ "&return_url=%s&key=%s", mStrAppID, mStrHannelsID,
				mStrPayType, mStrOrderId, mStrPayAmount,
				mStrNotifyUrl, mStrReturnUrl, mStrTotalKey));

		// The request carries the same field values that were signed, plus goods name, note and
		// extends info, which are not signed. The secret key goes only into the signature and is
		// not passed as a field.
		InitOrderTask task = new InitOrderTask(mContext,
				ApiUrls.gatewayHost + ApiUrls.wapSdkPath, mStrAppID,
				mStrHannelsID, mStrPayType, mStrOrderId,
				mStrPayAmount, mStrNotifyUrl, mStrReturnUrl, mStrGoodsName, "1",
				mStrGoodsNote, mStrExtendsInfo, strSign);
		task.setListener(new InitOrderListener(this));
		String[] params = { "" };
		task.execute(params);
	}



	/**
	 * Shows the loading overlay with its label and hides the WebView. INVISIBLE keeps the
	 * WebView's layout space, unlike GONE. JavaScript, automatic window opening, DOM storage and
	 * database storage are switched on, and zoom and multiple windows are switched off.
	 */
	private void initSetting() {
		mTvLoadingTitle.setText(Messages.get(MessageKey.HftLoadWeb));
		mRlProgressMain.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setSupportMultipleWindows(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);// 设置开启本地DOM存储

		// The long-press handler is attached here, after the settings, so it applies to the page
		// loaded later.
		mWebView.setOnLongClickListener(new LongClickListener(this));
	}

	private void initWebViewClient() {
		mWebView.setWebViewClient(new PayWebViewClient(this));
	}

	private void myOnClick() {
		mRlTopBar.setOnClickListener(new TopBarClickListener(this));
		mBtnConsumePay.setOnClickListener(new ConsumePayClickListener(this));
		mBtnQuitPay.setOnClickListener(new QuitPayClickListener(this));
	}

	/**
	 * The first call builds the dialog, shows it and makes it non-cancelable, so it closes only
	 * through its two buttons. Later calls re-show the same dialog only while isExitPayShown is
	 * false. While the flag stays true, further calls do nothing, so repeated back presses don't
	 * stack dialogs.
	 */
	final void showExitPayDialog() {// 显示退出支付对话框
		if (mExitPayDialog == null) {
			mExitPayDialog = new PluginUtil(mContext)
					.setThemeColor(mStrThemeColor)
					.setMessage(Messages.get(MessageKey.HftDialogHint))
					.setTitle(Messages.get(MessageKey.HftQuitPay))
					.setPositiveButton(Messages.get(MessageKey.HftConfirm),
							new ConfirmExitListener(this))
					.setNegativeButton(Messages.get(MessageKey.HftQuit),
							new CancelExitListener(this))
					.build();
			mExitPayDialog.show();
			mExitPayDialog.setCancelable(false);
			isExitPayShown = true;
		} else if (mExitPayDialog != null && !isExitPayShown) {
			mExitPayDialog.setCancelable(false);
			mExitPayDialog.show();
			isExitPayShown = true;
		}

	}

	/**
	 * Runs at most one countdown at a time: while isTimerStart is true, calls are ignored. The
	 * first call creates the timer with 30000 ms and 1000 ms and a tick listener bound to this
	 * activity. Later calls restart the existing instance once closeTimer has cleared the flag.
	 */
	private void startTimer() {
		if (!isTimerStart) {
			if (myWebViewTimer == null) {
				isTimerStart = true;
				myWebViewTimer = new CountdownTimer(30000L, 1000L,
						new TimerTickListener(this));
				myWebViewTimer.start();
			} else {
				isTimerStart = true;
				myWebViewTimer.start();
			}
		}
	}

	/**
	 * Starts the countdown before loading, so the 30000 ms window covers the whole page load of
	 * the decoded pay URL.
	 */
	private void submitOrder() {
		startTimer();
		mWebView.loadUrl(mStrPayUrl);
	}
	
	/**
	 * Reports status "2" with the order fields and finishes the host Activity. No code reaches
	 * this screen after it runs.
	 */
	public void callBackCancel() {
		Bundle params = new Bundle();
		params.putString("order_id", mStrOrderId);
		params.putString("", mStrPayAmount);
		params.putString("goods_name", mStrGoodsName);
		params.putString("goods_note", mStrGoodsNote);
		params.putString("extends_info", mStrExtendsInfo);
		sendResult(mContext, "2", params);
		mActivity.finish();
	}

	/**
	 * Reports status "1" with the same order fields, plus the message and the numeric code as a
	 * string under err_code. The codes used here are 105 and 102. It then finishes the host
	 * Activity.
	 */
	public void callBackFail(String message, int errCode) {
		Bundle params = new Bundle();
		params.putString("order_id", mStrOrderId);
		params.putString("", mStrPayAmount);
		params.putString("goods_name", mStrGoodsName);
		params.putString("goods_note", mStrGoodsNote);
		params.putString("extends_info", mStrExtendsInfo);
		params.putString("", message);
		params.putString("err_code", String.valueOf(errCode));
		sendResult(mContext, "1", params);
		mActivity.finish();
	}

	/**
	 * Reports status "3" when the outcome cannot be known, using the same fields as cancel, and
	 * finishes the host Activity.
	 */
	public void callBackProcess() {
		Bundle params = new Bundle();
		params.putString("order_id", mStrOrderId);
		params.putString("", mStrPayAmount);
		params.putString("goods_name", mStrGoodsName);
		params.putString("goods_note", mStrGoodsNote);
		params.putString("extends_info", mStrExtendsInfo);
		
		sendResult(mContext, "3", params);
		mActivity.finish();
	}

	/**
	 * Reports status "0" with the order fields and finishes the host Activity. Only a query
	 * response with code 0 leads here.
	 */
	public void callBackSuccess() {
		Bundle params = new Bundle();
		params.putString("order_id", mStrOrderId);
		params.putString("", mStrPayAmount);
		params.putString("goods_name", mStrGoodsName);
		params.putString("goods_note", mStrGoodsNote);
		params.putString("extends_info", mStrExtendsInfo);
		sendResult(mContext, "0", params);

		mActivity.finish();
	}

	/*
	 * 自定义方法
	 */

	public void jumpToClient(String url) {
		// Opens the URL with an ACTION_VIEW intent, so the system picks whichever installed app
		// handles that scheme. If no app can handle it, ActivityNotFoundException is caught and
		// ActivityFallback is opened instead, so the failure does not crash the host.
		Logger.info(PAGETAG, "param2:" + url);
		Intent intent;
		try {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ActivityFallback.getInstance().open(mActivity, "");
			
			Logger.info(PAGETAG, "");
		}
	}

	/*
	 * 必须重写的生命周期方法
	 */
	public void onBackPressed() {// 监听物理返回键
		// The physical back key is ignored while an order is loading; otherwise it only shows the
		// exit dialog and never finishes directly.
		Logger.info(PAGETAG, "onBackPressed");
		if (!mIsJiaZai) {
			showExitPayDialog();
		}
	}

	/**
	 * Stores the host Activity as both mActivity and mContext, and every view, dialog and finish
	 * call uses it.
	 */
	public void onCreate(Activity activity, Bundle extras) {
		Logger.info(PAGETAG, "onCreate");
		mActivity = activity;
		mContext = activity;
		// Must run first: initMyView reads the goods name, amount and theme colour. myOnClick
		// needs the buttons initMyView creates, and initData needs the WebView.
		getIntentData(extras);
		initMyView();
		myOnClick();
		initData();// 有参数的提前配置，生成订单，加载服务
	}

	
	/**
	 * Repeats the onBackPressed check for KEYCODE_BACK, so back is handled even on hosts that send
	 * key events here instead.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Logger.info(PAGETAG, "onBackPressed");
			if (!mIsJiaZai) {
				showExitPayDialog();
			}
		}
		
		
		// Always false, including for the back key, so the caller treats every key as not consumed
		// here.
		return false;
	}
}
