/*
 * Lets a courier sign in with a phone number and a texted code. Text watchers keep the login
 * button enabled only while both fields hold text. getCode requests a code and starts a one-second
 * executor task that counts down countDown and reports each tick through MyHandler on the main
 * thread. login sends number, code and client ids, stores the returned courier data and opens the
 * main screen, or opens LoginConflict on Constant.LOGIN_CONFLICT.
 */
package com.torlavex.mine;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlavex.DMApplication;
import com.torlavex.MainActivity01;
import com.torlavex.URLs;
import com.torlavex.base.BaseActivity;
import com.torlavex.common.Constant;
import com.torlavex.common.UserConstant;
import com.torlavex.courier.R;
import com.torlavex.model.Courier;
import com.torlavex.model.MessageResult;
import com.torlavex.util.SharedPreferencesUtils;
import com.framework.utils.FileUtils;
import com.framework.utils.MyLog;
import com.framework.utils.NetWorkUtils;
import com.framework.utils.NotificationUtils;
import com.framework.utils.SPUtils;
import com.framework.utils.TextUtil;
import com.framework.utils.ToastUtils;
import com.framework.utils.UIHelper;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 登陆
 */
public class Login extends BaseActivity implements View.OnClickListener {

	/**
	 * Message what codes that mProgressTask sends to MyHandler: one ends the countdown, the other
	 * redraws the seconds label.
	 */
	protected static final int COUNT_DOWN_FINISH = 1;
	protected static final int COUNT_DOWN_COUNTING = 2;
	/**
	 * Starting value, in seconds, of the code-button countdown.
	 */
	public static final int COUNT_TOTAL = 90;
	private ImageButton imageButton_phone;
	private Button login_identification_btn;
	private EditText login_phone_number_et;
	private EditText login_identification_et;
	private TextView login_protocol_tv;
	private Button login_btn;
	/**
	 * Written by mProgressTask on the executor thread and read by MyHandler on the main thread to
	 * build the label.
	 */
	private int countDown;
	private ScheduledExecutorService executor;
	/**
	 * Created along with the activity, so its messages are handled on the thread that built the
	 * activity, the main thread.
	 */
	private MyHandler handler = new MyHandler(this);
	private boolean flagHide = false;
	private int flagIdex = 0;
	private long time = 0;	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_phone:
			login_phone_number_et.setText("");
			break;
		case R.id.login_identification_btn:
			getCode();
			break;
		case R.id.login_btn:
			login();
			break;

		default:
			break;
		}
	}

	@Override
	public void initData() {
		SPUtils.put(mContext, "isConflict", false);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_login01);
		DMApplication.getInstance().finishActivity();
		imageButton_phone = (ImageButton) findViewById(R.id.imageButton_phone);
		login_identification_btn = (Button) findViewById(R.id.login_identification_btn);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_phone_number_et = (EditText) findViewById(R.id.login_phone_number_et);
		login_identification_et = (EditText) findViewById(R.id.login_identification_et);
		login_protocol_tv = (TextView) findViewById(R.id.login_protocol_tv);
		login_protocol_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Login.this, NormalQuestionActivity.class).putExtra("text", "服务协议"));
			}
		});
		// Sets the clear button and login button from whatever the phone field holds when the view
		// is built, before any watcher exists.
		if (login_phone_number_et.getText().toString().trim().length() > 0) {
			imageButton_phone.setVisibility(View.VISIBLE);
			login_btn.setEnabled(true);
		} else {
			imageButton_phone.setVisibility(View.GONE);
			login_btn.setEnabled(false);
		}
		// Android calls before, on, then after for each edit, so afterTextChanged, which checks
		// the full length, decides the final state; e.g. deleting one digit from 13: before sees
		// count 1 and shows the clear button, on sees count 0 and hides it, after sees length 1
		// and shows it again.
		login_phone_number_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (count > 0) {
					imageButton_phone.setVisibility(View.VISIBLE);
					if (login_identification_et.getText().toString().trim().length() > 0) {
						login_btn.setEnabled(true);
					} else {
						login_btn.setEnabled(false);
					}
				} else {
					imageButton_phone.setVisibility(View.GONE);
					login_btn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (count > 0) {
					imageButton_phone.setVisibility(View.VISIBLE);
					if (login_identification_et.getText().toString().trim().length() > 0) {
						login_btn.setEnabled(true);
					} else {
						login_btn.setEnabled(false);
					}
				} else {
					imageButton_phone.setVisibility(View.GONE);
					login_btn.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					imageButton_phone.setVisibility(View.VISIBLE);
					if (login_identification_et.getText().toString().trim().length() > 0) {
						login_btn.setEnabled(true);
					} else {
						login_btn.setEnabled(false);
					}
				} else {
					imageButton_phone.setVisibility(View.GONE);
					login_btn.setEnabled(false);
				}
			}
		});

		// Mirrors the phone watcher for the code field without touching the clear button; login
		// stays enabled only while both fields hold text.
		login_identification_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (count > 0) {
					if (login_phone_number_et.getText().toString().trim().length() > 0) {
						login_btn.setEnabled(true);
					} else {
						login_btn.setEnabled(false);
					}
				} else {
					login_btn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (count > 0) {
					if (login_phone_number_et.getText().toString().trim().length() > 0) {
						login_btn.setEnabled(true);
					} else {
						login_btn.setEnabled(false);
					}
				} else {
					login_btn.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (login_phone_number_et.getText().toString().trim().length() > 0) {
						login_btn.setEnabled(true);
					} else {
						login_btn.setEnabled(false);
					}
				} else {
					login_btn.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void fillView() {
		head_title_tv.setText("一键登录");
		head_left_tv.setVisibility(View.GONE);
	}

	// // 获取验证码
	private void getCode() {
		String phoneNum = login_phone_number_et.getText().toString();

		// A malformed number returns at once; with no network only a toast is shown and no request
		// is sent.
		if (!TextUtil.isPhone(phoneNum)) {
			Toast.makeText(this, getString(R.string.tips_right_phone), Toast.LENGTH_SHORT).show();
			return;
		} else if (!NetWorkUtils.isNetworkConnected(this)) {
			ToastUtils.showShort("当前网络不稳定");
		} else {
			HttpUtils http = new HttpUtils();
			// Starts from the application's shared request parameters and adds the phone number as
			// the Mobile body field.
			RequestParams params = DMApplication.getParams_2();
			params.addBodyParameter("Mobile", phoneNum);
			StringBuffer buffer = new StringBuffer(URLs.BASE_URL + "courier/sendcode");
			MyLog.d("api_login_code=" + buffer.toString());
			http.send(HttpRequest.HttpMethod.POST, buffer.toString(), params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					// Shows a loading dialog before the request; every response path below
					// dismisses it.
					loadIng("正在获取验证码", false);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						dialog.dismiss();
						MessageResult result = MessageResult.parse(responseInfo.result);
						MyLog.d("api_sendcode=" + result.toString());
						// A result code of 0 counts as success here; the conflict code opens
						// LoginConflict and any other code has its message toasted.
						if (result.getCode() == 0) {
							// countDown starts at 90 and the task runs at once, then every 1000
							// ms, so the button shows 89s down to 0s; the run at about 90 seconds
							// takes it to -1, which re-enables the button and stops the executor.
							countDown = COUNT_TOTAL;
							executor = Executors.newSingleThreadScheduledExecutor();
							executor.scheduleAtFixedRate(mProgressTask, 0, 1000, TimeUnit.MILLISECONDS);
							login_identification_btn.setEnabled(false);
							UIHelper.ToastMessage(mContext, "发送成功");
							// 返回数据中带有验证码时直接提示
							if (!TextUtils.isEmpty(result.getData())) {
								JSONObject json = JSON.parseObject(result.getData());
								// Only a VerifyCode key in the data triggers the extra toast;
								// other data is ignored.
								if (json.containsKey("VerifyCode")) {
									String verifyCode = json.get("VerifyCode").toString();
									UIHelper.ToastMessage(mContext, "验证码为:" + verifyCode);
								}
							}
						} else if (result.getCode() == Constant.LOGIN_CONFLICT) {
							UIHelper.startActivity(mContext, LoginConflict.class);
						} else {
							UIHelper.ToastMessage(mContext, result.getMsg());
						}
					} catch (Exception e) {
						// Any exception while handling the response closes the dialog and shows
						// the generic network-error toast.
						dialog.dismiss();
						UIHelper.ToastMessage(mContext, R.string.net_work_error);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dialog.dismiss();
					UIHelper.ToastMessage(mContext, R.string.net_work_error);
				}
			});
		}
	}

	/**
	 * 获得验证码变更
	 */
	private Runnable mProgressTask = new Runnable() {
		@Override
		public void run() {
			countDown--;
			Message msg = handler.obtainMessage();
			// Reaching -1 rather than 0 ends the countdown, so the label 0s is shown for one tick
			// before the reset.
			if (countDown < 0) {
				msg.what = COUNT_DOWN_FINISH;
			} else {
				msg.what = COUNT_DOWN_COUNTING;
			}
			handler.sendMessage(msg);
		}

	};

	/**
	 * Static and holding the activity weakly, so queued countdown messages do not keep a finished
	 * Login alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<Login> mActivity;

		MyHandler(Login activity) {
			mActivity = new WeakReference<Login>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Login activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case COUNT_DOWN_FINISH:
					activity.login_identification_btn.setEnabled(true);
					activity.login_identification_btn.setText("获取验证码");
					// Stops the fixed-rate task so no further ticks arrive; the next successful
					// code request creates a new executor.
					activity.executor.shutdown();
					break;
				case COUNT_DOWN_COUNTING:
					activity.login_identification_btn.setText(activity.countDown + "s");
					break;

				}
			}
		}
	}

	// //登陆
	private void login() {
		// Both inputs are trimmed before validation and sent trimmed, whereas getCode checks and
		// sends the phone number untrimmed.
		String phoneNum = login_phone_number_et.getText().toString().trim();
		String identification = login_identification_et.getText().toString().trim();
		if (!TextUtil.isPhone(phoneNum)) {
			UIHelper.ToastMessage(mContext, R.string.tips_right_phone);
		} else if (TextUtils.isEmpty(identification) || identification.length() != 4) {
			UIHelper.ToastMessage(mContext, "验证码错误");
		} else if (!NetWorkUtils.isNetworkConnected(this)) {
			ToastUtils.showShort("当前网络不稳定");
		} else {
			HttpUtils http = new HttpUtils();
			RequestParams params = DMApplication.getParams_2();
			params.addBodyParameter("Mobile", phoneNum);
			params.addBodyParameter("VerifyCode", identification);
			params.addBodyParameter("ClientId", DMApplication.clientId);
			params.addBodyParameter("ClientUniqueId", DMApplication.clientUniqueId);
			StringBuffer buffer = new StringBuffer(URLs.BASE_URL + "courier/login");
			MyLog.d("api_login=" + buffer.toString());
			http.send(HttpRequest.HttpMethod.POST, buffer.toString(), params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					loadIng("正在登录", false);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						dialog.dismiss();
						// The raw response body is saved under UserConstant.PATHName before
						// parsing, so it is written whatever code the server returns.
						FileUtils.getInstance().writeFileToSdcardByFileOutputStream(getFilesDir().getPath(),
								UserConstant.PATHName, responseInfo.result);
						MessageResult result = MessageResult.parse(responseInfo.result);
						MyLog.d("api_login=" + result.toString());
						if (result.getCode() == 0) {
							// Success turns the push service on, clears the conflict flag and
							// stores the logged-in state before reading courier data.
							PushManager.getInstance().turnOnPush(getApplicationContext());
							SPUtils.put(mContext, "isConflict", false);

							UIHelper.ToastMessage(mContext, "登录成功！");
							SharedPreferencesUtils.getInstanse().putLogin(DMApplication.getInstance(), true);

							// 首次登录弹出推送
							boolean isFirst = (boolean) SPUtils.get(mContext, "isFirst", true);
							if (isFirst) {
								Intent m_Intent = new Intent(mContext, MainActivity01.class);
								PendingIntent m_PIntent = PendingIntent.getActivity(mContext, 0, m_Intent, 0);
								NotificationUtils.sendNotification(mContext, R.drawable.logo,mContext.getString(R.string.getexercise), mContext.getString(R.string.app_name),
										"欢迎使用“快递猿平台”。", m_PIntent, Constant.FIRST_LOGIN);

								SPUtils.put(mContext, "isFirst", false);
							}

							// Token and courier id come from the data field of the response and
							// are saved before the main screen opens.
							Courier courier = Courier.parse(result.getData());
							SharedPreferencesUtils.getInstanse().putTakon(mContext, courier.getToken());
							SharedPreferencesUtils.getInstanse().putCourierId(mContext, courier.getCourierId());

							// An empty recommend code leaves any previously stored code unchanged.
							if (!TextUtils.isEmpty(courier.getRecomdCode())) {
								SharedPreferencesUtils.getInstanse().putCode(mContext, courier.getRecomdCode());

							}
							DMApplication.saveLoginInfo(courier, mContext);

							UIHelper.startActivity(mContext, MainActivity01.class);
							finish();
						} else if (result.getCode() == Constant.LOGIN_CONFLICT) {
							UIHelper.startActivity(mContext, LoginConflict.class);
						} else {
							UIHelper.ToastMessage(mContext, result.getMsg());
						}
					} catch (Exception e) {
						UIHelper.ToastMessage(mContext, R.string.net_work_error);
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dialog.dismiss();
					UIHelper.ToastMessage(mContext, R.string.net_work_error);
				}
			});
		}
	}
}
