/*
 * Shown when the server reports a login conflict: it logs the user out as soon as its data loads,
 * and each exit path, the confirm method, a touch on the stub view or a tap released outside the
 * content panel, logs out again, opens Login and finishes.
 */
package com.torlavex.mine;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.torlavex.DMApplication;
import com.torlavex.base.BaseActivity;
import com.torlavex.courier.R;
import com.framework.utils.UIHelper;

/**
 * 强制登陆
 */
public class LoginConflict extends BaseActivity {
	private View outside_content_ll;
	private int statusBarHeight = -1;
	@Override
	public void initView() {
		setContentView(R.layout.activity_login_conflict);
		outside_content_ll =  findViewById(R.id.outside_content_ll);
		View content_ll = findViewById(R.id.content_ll);
		View stub_v = findViewById(R.id.stub_v);
		// Acts on the first event of any touch, such as the initial press, not only on a completed
		// tap.
		stub_v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DMApplication.Logout(mContext);	
				UIHelper.startActivity(mContext, Login.class);
				finish();
				return false;
			}
		});
				
		// Width is 80% of DMApplication.WINDOW_WIDTH, so a 1080-pixel window gives an 864-pixel
		// panel.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (DMApplication.WINDOW_WIDTH * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);// 宽度为屏幕的80%
		content_ll.setLayoutParams(params);
	}

	@Override
	public void initData() {
		DMApplication.Logout(mContext);
	}

	@Override
	public void fillView() {

	}

	/**
	 * 确定按钮
	 * @param v
	 */
	public void conflictConfirm(View v) {
		DMApplication.Logout(mContext);	
		UIHelper.startActivity(mContext, Login.class);
		finish();
	}
	 @Override
	protected void onDestroy() {
	     super.onDestroy();
	}
	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
		// -1 means not yet measured, so the visible frame is read once and cached.
		if(statusBarHeight == -1){
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			statusBarHeight = frame.top;
		}
	
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int top = outside_content_ll.getTop();
			int bottom = outside_content_ll.getBottom()	;
			int left = outside_content_ll.getLeft()	;
			int right = outside_content_ll.getRight();
			int y = (int) event.getY();
			int x = (int) event.getX();
			// With a 60-pixel status bar and a panel spanning 300 to 700, a release at y 800
			// becomes 740 and counts as outside.
			y = y - statusBarHeight;
			if (( y > bottom || y < top) || (x > right || x < left)) {
				DMApplication.Logout(mContext);	
				UIHelper.startActivity(mContext, Login.class);
				finish();
			}
		}
	
		// Returns true for every event, so this activity consumes all touches it receives.
		return true;
	}
	 
}
