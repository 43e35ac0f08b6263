/*
 * Runs the six-character withdrawal password flow: either check the old password with the server
 * and then enter and confirm a new one, or set a first password. currentPasswordType names the
 * step that a finished entry in grid_password fills, and setTvDrawText changes the prompt and the
 * save button to match. The save click sends updatePassword or setPassword depending on the
 * courier's password flag. tempIndex decides what the shared two-button dialog buttons and the
 * back key do. Server replies arrive in xUtils callbacks that move the step and clear the grid.
 */
package com.torlavex.mywallet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.common.Constant;
import com.torlavex.courier.R;
import com.torlavex.mine.LoginConflict;
import com.torlavex.mine.NormalQuestionActivity;
import com.torlavex.model.MessageResult;
import com.torlavex.mywallet.common.CommonPasswordActivity;
import com.torlavex.util.DialogDoubleCommon;
import com.framework.gridpasswordview.GridPasswordView;
import com.framework.utils.MyLog;
import com.framework.utils.SPUtils;
import com.framework.utils.UIHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 设置提现密码
 *
 */
public class WithDrawPasswordActivity extends CommonPasswordActivity implements View.OnClickListener{
	/**
	 * These keys name the current input step; currentPasswordType holds one of them and decides how a
	 * finished entry in grid_password is stored.
	 */
	private final String Old_Pass="old_password";
	private final String New_Pass="new_password";
	private final String New_Pass_again="new_password_again";
	/**
	 * Starts empty and is set in fillView; while it is empty, setPasswordText ignores every entry.
	 */
	private String currentPasswordType="";
	/**
	 * These three values are kept across steps and sent together only when save is clicked.
	 */
	private String oldPassword="";
	private String newPassword="";
	private String newPasswordAgain="";
	/**
	 * The value 2 changes what both dialog buttons do in onClick, and it lets the back key reach
	 * super.
	 */
	private int tempIndex=0; //0-第一次输入密码dialog,1第一次设置密码是 ，2原密码错误时候展示交易密码dialog

	@Override
	public void initData() {
		//no use
	}
	
	/**
	 * One DialogDoubleCommon is created on first use and reused after that. Both buttons report to
	 * this activity's onClick, which tells them apart by id and by tempIndex.
	 */
	public void cancelDialog(String titleText,String leftText,String rightText){
		if(dialogDoubleCommon==null)
			dialogDoubleCommon=new DialogDoubleCommon(mContext);
		dialogDoubleCommon.setTitleText(titleText);
		dialogDoubleCommon.setLeftBtnText(leftText);
		dialogDoubleCommon.setRightBtnText(rightText);
		dialogDoubleCommon.setLeftBtnListener(this);
		dialogDoubleCommon.setRightBtnListener(this);
		dialogDoubleCommon.onShow();
	}

	@Override
	public void fillView() {
		head_title_tv.setText("钱包提现密码");
		head_left_tv.setVisibility(View.VISIBLE);
		head_right_tv.setVisibility(View.VISIBLE);
		head_right_tv.setImageResource(R.drawable.icon_problem);
		head_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WithDrawPasswordActivity.this,NormalQuestionActivity.class).putExtra("text", "常见问题"));
			}
		});
		set_pay_password_save_tv.setText("保存");
		// The courier's flag picks the first step. If a password already exists, the old one is
		// verified first (tempIndex 0); otherwise entry starts at the new password (tempIndex 1).
		if(DMApplication.courier.getIsHavePayPassword()){
			tempIndex=0;
			currentPasswordType=Old_Pass;
			setTvDrawText(Old_Pass);
		}else{
			tempIndex=1;
			currentPasswordType=New_Pass;
			setTvDrawText(New_Pass);
		}
		grid_password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onChanged(String psw) {
				// Every change is forwarded, not only reaching max length, because setPasswordText
				// itself waits for at least 6 characters.
				setPasswordText(currentPasswordType,psw);
			}
			@Override
			public void onMaxLength(String psw) {
				
			}
		});
	}
	
	/**
	 * The save button is visible only in the confirm step. An empty or unknown key leaves both
	 * views unchanged.
	 */
	public void setTvDrawText(String password_type){
		if(!TextUtils.isEmpty(password_type)){
			if(password_type.equals(Old_Pass)){//输入原密码
				tv_withdraw.setText(R.string.text_with_draw_card);
				set_pay_password_save_tv.setVisibility(View.GONE);
			}else if(password_type.equals(New_Pass)){//输入新密码
				tv_withdraw.setText(R.string.text_with_draw);
				set_pay_password_save_tv.setVisibility(View.GONE);
			}else if(password_type.equals(New_Pass_again)){//确认新密码
				tv_withdraw.setText(R.string.text_with_draw_card_again);
				set_pay_password_save_tv.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void setPasswordText(String password_type,String password){
		// Partial entries are ignored. For example, "12345" does nothing and "123456" is handled
		// for the current step.
		if(!TextUtils.isEmpty(password_type) && !TextUtils.isEmpty(password)  && password.length()>=6){
			MyLog.d("api_passwored entered");
			if(password_type.equals(Old_Pass)){//第一次输入原密码
				oldPassword=password;
				// The request is asynchronous, so the step stays Old_Pass until the server answers
				// with code 0.
				verifyOldPassword(password);
			}else if(password_type.equals(New_Pass)){//第一次输入新密码
				// currentPasswordType is switched before the grid is cleared, so the next entry counts
				// as the confirmation.
				currentPasswordType=New_Pass_again;
				newPassword=password;
				setTvDrawText(New_Pass_again);
				// Save stays disabled until a valid confirmation arrives in the next branch.
				set_pay_password_save_tv.setEnabled(false);
				grid_password.clearPassword();
				
			}else if(password_type.equals(New_Pass_again)){//确认新密码
				// The guard above allows 6 or more characters, but this check needs exactly 6. A
				// 7-character confirmation therefore leaves save disabled.
				if(TextUtils.isEmpty(password) || password.length()!=6)
					set_pay_password_save_tv.setEnabled(false);
				else{
					currentPasswordType=New_Pass_again;
					newPasswordAgain=password;
					set_pay_password_save_tv.setEnabled(true);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_pay_password_save_tv:
			// This is the same flag fillView used. The update path also needs oldPassword, which
			// was stored when it was verified.
			if(DMApplication.courier.getIsHavePayPassword()){ //设置过提现密码
				updatePassword(oldPassword,newPassword,newPasswordAgain);
			}else{
				setPassword(newPassword,newPasswordAgain);
			}
			break;
			
		case R.id.button_left:
			// Left button ("取消" or "否"). After a rejected old password it closes the page;
			// otherwise it only hides the prompt.
			if(tempIndex==2){ //密码错误，点击取消，则结束该页面
				dialogDoubleCommon.onDimess();
				finish();
			}else
				dialogDoubleCommon.onDimess();
			break;
		case R.id.button_right:
			dialogDoubleCommon.onDimess();
			// Retry resets tempIndex to 0. currentPasswordType is still Old_Pass, so the next full
			// entry is verified again. In steps 0 and 1 this button is "是", which gives up and
			// closes the page.
			if(tempIndex==2){//密码错误，点击重试，清空输入重新输入原密码
				tempIndex=0;
				grid_password.clearPassword(); 
				dialogDoubleCommon.onDimess();
			}else{
				finish();
			} 
			break;
		default:
			break;
		}
	}

	@Override
	public void goBack(View view) {
		// The header back button shows the same give-up prompt as the back key.
		Warndialog();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In steps 0 and 1 the key only shows the prompt, whose "是" closes the page; in step 2 it
		// goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && tempIndex != 2) {
			Warndialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void Warndialog(){
		// When tempIndex is 2 neither branch matches, so no prompt is shown.
		if(tempIndex==0){ //输入原密码
			cancelDialog("是否放弃修改支付密码", "否", "是");
		}else if(tempIndex==1){ //设置新密码
			cancelDialog("是否放弃设置支付密码", "否", "是");
		}
	}
	
	/**
	 * Checks the old password with the server. Code 0 moves on to the new-password step; code 3306
	 * shows no dialog; any other code switches to step 2 and offers cancel or retry. A network
	 * failure shows a message and clears the entry, so the old-password step stays in place.
	 */
	private void verifyOldPassword(String password){
		HttpUtils http = new HttpUtils();
		RequestParams params = DMApplication.getParams_2();
		params.addBodyParameter("WithdrawPassword", password);
		MyLog.d("api_params_url="+URLs.BASE_URL+"courier/setPassword");
		// The request body carries only the typed password. Parameters from getParams_2 are added
		// first.
		http.send(HttpRequest.HttpMethod.POST, URLs.BASE_URL+"courier/vertifyPassword", params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> res) {
				MessageResult result=MessageResult.parse(res.result);
				MyLog.d("api_onSuccess="+result.toString());
				if(result.getCode()==0){
					// tempIndex is not changed here, so backing out still shows the "修改" prompt.
					currentPasswordType=New_Pass;
					setTvDrawText(New_Pass);
					grid_password.clearPassword();
				}else if(result.getCode()!=Constant.LOGIN_CONFLICT){
					// With tempIndex at 2, the dialog buttons mean close the page (取消) or enter
					// the old password again (重试).
					tempIndex=2;
					cancelDialog("原密码错误，请重试", "取消", "重试");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				UIHelper.ToastMessage(mContext, R.string.net_work_error);
				grid_password.clearPassword();
			}
		});
	}
	
	/**
	 * 初始设置提现密码
	 */
	private void setPassword(String password,String confirmPassword){
		HttpUtils http = new HttpUtils();
		// Checks run in order and the first failure shows a toast and sends nothing. For example,
		// "123456" with "123465" passes both length checks and stops at the equality check.
		if (TextUtils.isEmpty(password)) {
			UIHelper.ToastMessage(mContext, "请输入密码！");
		} else if (password.length() != 6) {
			UIHelper.ToastMessage(mContext, "密码长度必须为6位！");
		}else if (TextUtils.isEmpty(confirmPassword)) {
			UIHelper.ToastMessage(mContext, "请输入确认密码！");
		} else if (confirmPassword.length() != 6) {
			UIHelper.ToastMessage(mContext, "密码长度必须为6位！");
		} else if (!password.equals(confirmPassword)) {
			UIHelper.ToastMessage(mContext,"两次密码不一致,请重新输入！");
		}else {
			RequestParams params = DMApplication.getParams_2();
			params.addBodyParameter("WithdrawPassword", password);
			MyLog.d("api_params_url="+URLs.BASE_URL+"courier/setPassword");
			http.send(HttpRequest.HttpMethod.POST, URLs.BASE_URL+"courier/setPassword", params, new RequestCallBack<String>() {
				
				@Override
				public void onStart() {
					super.onStart();
					// loadIng shows the dialog that both onSuccess and onFailure dismiss.
					loadIng("正在设置密码", false);
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					MessageResult result=MessageResult.parse(responseInfo.result);
					dialog.dismiss();
					MyLog.d("api_onSuccess="+result.getData());
					if(result.getCode()==0){
						UIHelper.ToastMessage(mContext, "密码设置成功！");
						// The flag is saved to SPUtils as JSON under "courier", so the next visit
						// starts at the old-password step.
						DMApplication.courier.setIsHavePayPassword(true);
						SPUtils.put(mContext, "courier", JSON.toJSONString(DMApplication.courier));
						finish();
					}else if(result.getCode()==Constant.LOGIN_CONFLICT){
						UIHelper.startActivity(mContext, LoginConflict.class);
					}else
						UIHelper.ToastMessage(mContext, result.getMsg());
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
	 * 更新提现密码
	 * @param oldPass
	 * @param newPass
	 * @param Repeat_newPass
	 */
	private void updatePassword(String oldPass,String newPass,String Repeat_newPass){
		HttpUtils http = new HttpUtils();
		// Same check order as setPassword, with the old password checked first.
		if (TextUtils.isEmpty(oldPass)) {
			UIHelper.ToastMessage(mContext, "请输入原密码！");
		}else if(oldPass.length() != 6){
			UIHelper.ToastMessage(mContext, "密码长度必须为6位！");
		} else if (TextUtils.isEmpty(newPass)) {
			UIHelper.ToastMessage(mContext, "请输入新密码！");
		}else if (newPass.length() != 6) {
			UIHelper.ToastMessage(mContext, "密码长度必须为6位！");
		}else if (TextUtils.isEmpty(Repeat_newPass)) {
			UIHelper.ToastMessage(mContext, "请输入确认密码！");
		}else if (Repeat_newPass.length() != 6) {
			UIHelper.ToastMessage(mContext, "密码长度必须为6位！");
		}else if (!newPass.equals(Repeat_newPass)) {
			UIHelper.ToastMessage(mContext, "两次密码不一致,请重新输入！");
		}else {
			RequestParams params = DMApplication.getParams_2();
			String url=URLs.BASE_URL+"courier/updatePassword";
			// Only the old and new passwords are sent; the repeated entry is compared only on the
			// device.
			params.addBodyParameter("OldWithdrawPassword", oldPass);
			params.addBodyParameter("WithdrawPassword", newPass);
			MyLog.d("api_params_url="+url);
			http.send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					MessageResult result=MessageResult.parse(responseInfo.result);
					MyLog.d("api_onSuccess="+result.getData());
					if(result.getCode()==0){
						UIHelper.ToastMessage(mContext, "密码修改成功！");
						finish();
					}else if(result.getCode()==Constant.LOGIN_CONFLICT)
						UIHelper.startActivity(mContext, LoginConflict.class);
					else
						UIHelper.ToastMessage(mContext, result.getMsg());
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On network failure the page stays open, so save can be tapped again with the
					// same stored values.
					UIHelper.ToastMessage(mContext, R.string.net_work_error);
				}
			});
		 
		}
		
	}
	
}
