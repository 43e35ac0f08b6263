/*
 * Lets the user cancel an express order by picking one of two reasons and posting it to the
 * server. initView binds the views, reads the order id from the launching intent and selects the
 * first reason. Taps on the two reason labels switch choiceFlag and the highlighted panel through
 * edChoice. Submit reads the text box of the selected reason and passes it with reason type 4 or 5
 * to getData, which posts the request. On success, getData sets a result and finishes the screen.
 */
package com.torlavex.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.base.BaseActivity;
import com.torlavex.common.Constant;
import com.torlavex.common.UserConstant;
import com.torlavex.courier.R;
import com.torlavex.mine.LoginConflict;
import com.torlavex.model.MessageResult;
import com.framework.utils.MyLog;
import com.framework.utils.ToastUtils;
import com.framework.utils.UIHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class CancelExpressBillActivity extends BaseActivity implements View.OnClickListener {


    private View summon_head;
    private RelativeLayout head_rl;
    private TextView head_left_tv ;

    private RelativeLayout relative_cancal_order;
    private TextView tv_text;

    private ImageButton img_button;
    private EditText ed_cancal_order_text;
    private String orderId;


    private RelativeLayout relative_cancal_order_others;
    private TextView tv_text_others;
    private ImageButton img_button_others;
    private EditText ed_cancal_order_text_others;

    private Button submit_tv;

    //  true:客户不需要此订单 false:其他
    private boolean choiceFlag = true;

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_cancel_express_bill01);
        summon_head = findViewById(R.id.summon_head);
        head_rl = (RelativeLayout) summon_head.findViewById(R.id.head_rl);
        head_left_tv = (TextView) summon_head.findViewById(R.id.head_left_tv);

        head_left_tv.setVisibility(View.VISIBLE);
        head_left_tv.setOnClickListener(this);

        relative_cancal_order = (RelativeLayout) findViewById(R.id.relative_cancal_order);
        tv_text = (TextView) findViewById(R.id.tv_text);
        img_button = (ImageButton) findViewById(R.id.img_button);
        ed_cancal_order_text = (EditText) findViewById(R.id.ed_cancal_order_text);

        relative_cancal_order_others = (RelativeLayout) findViewById(R.id.relative_cancal_order_others);
        tv_text_others = (TextView) findViewById(R.id.tv_text_others);
        img_button_others = (ImageButton) findViewById(R.id.img_button_others);
        ed_cancal_order_text_others = (EditText) findViewById(R.id.ed_cancal_order_text_others);

        submit_tv = (Button) findViewById(R.id.submit_tv);


        tv_text.setOnClickListener(this);
        tv_text_others.setOnClickListener(this);
        submit_tv.setOnClickListener(this);

        // If the "orderid" extra is missing or empty, getData returns before any request or
        // message, so submit silently does nothing.
        orderId = getIntent().getStringExtra("orderid");

        // Puts the views into the first-reason state so the visible panel and choiceFlag agree
        // from the start.
        edChoice(true);
    }

    @Override
    public void fillView() {
        // head_title_tv is inherited from BaseActivity and belongs to the shared header.
        head_title_tv.setText("取消快递单");
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_text:
                edChoice(true);
                break;
            case R.id.tv_text_others:
                edChoice(false);
                break;
            case R.id.submit_tv:
                // Both boxes are read, but only the one matching choiceFlag is sent. The hidden
                // box keeps whatever was typed in it, and a reason made only of spaces is trimmed
                // to an empty string.
                String reasonText = ed_cancal_order_text.getText().toString().trim();
                String otherReasonText = ed_cancal_order_text_others.getText().toString().trim();
                if (choiceFlag) {
                    // Type 4 pairs with the first reason and 5 with the other reason, the same
                    // codes getData sends as ReasonType.
                    getData(reasonText, 4);
                } else {
                    getData(otherReasonText, 5);
                }
                break;

            case R.id.head_left_tv:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Stores the choice and mirrors it in the UI. The chosen panel gets the blue background, the
     * title colour, and a visible icon and text box. The other panel turns gray with dark text,
     * and its icon and box become GONE, so they take no layout space. The selected state of the
     * two boxes follows the same side.
     */
    public void edChoice(boolean flag) {
        choiceFlag = flag;
        if (flag) {
            // true:客户不需要此订单
            relative_cancal_order.setBackgroundResource(R.drawable.bg_round_corner_blue);
            tv_text.setTextColor(getResources().getColor(R.color.app_title_bg));
            img_button.setVisibility(View.VISIBLE);
            ed_cancal_order_text.setVisibility(View.VISIBLE);

            relative_cancal_order_others.setBackgroundResource(R.drawable.bg_round_corner_gray);
            tv_text_others.setTextColor(getResources().getColor(R.color.text_color_dark));
            img_button_others.setVisibility(View.GONE);
            ed_cancal_order_text_others.setVisibility(View.GONE);

            ed_cancal_order_text.setSelected(true);
            ed_cancal_order_text_others.setSelected(false);

        } else {
            relative_cancal_order.setBackgroundResource(R.drawable.bg_round_corner_gray);
            tv_text.setTextColor(getResources().getColor(R.color.text_color_dark));
            img_button.setVisibility(View.GONE);
            ed_cancal_order_text.setVisibility(View.GONE);

            relative_cancal_order_others.setBackgroundResource(R.drawable.bg_round_corner_blue);
            tv_text_others.setTextColor(getResources().getColor(R.color.app_title_bg));
            img_button_others.setVisibility(View.VISIBLE);
            ed_cancal_order_text_others.setVisibility(View.VISIBLE);

            ed_cancal_order_text.setSelected(false);
            ed_cancal_order_text_others.setSelected(true);
        }
    }


    /**
     * Validation runs before the loading indicator appears, so a rejected submit shows no spinner.
     * The length check counts UTF-16 chars after trimming: 200 passes, while 201 shows the toast
     * and sends nothing.
     */
    protected void getData(String text, final int type) {
        HttpUtils http = new HttpUtils();
        RequestParams params = DMApplication.getParams_2();
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        if (text.length() > 200) {
            ToastUtils.showShort("仅支持200个字符以内");
            return;
        }
        // Parameters go in the query string even though the request is a POST.
        params.addQueryStringParameter("ExpressOrderId", orderId);//订单id
        params.addQueryStringParameter("ReasonType", "" + type);//4:客户不需要此订单  5:其他
        params.addQueryStringParameter("ReasonRemark", text);//原因
        loadIng("提交中...", false);
        http.send(HttpRequest.HttpMethod.POST, URLs.BASE_URL + "order/cancelOrder", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MyLog.d("api_fonSuccess==" + responseInfo.result);
                MessageResult responseData = MessageResult.parse(responseInfo.result);
                // The inherited dialog is dismissed before branching, in both callbacks, so it
                // closes on every server answer and on network failure.
                dialog.dismiss();
                // Code 0 is success: the result code lets the launching screen know the cancel
                // went through, then this screen closes.
                if (responseData.getCode() == 0) {
                    UIHelper.ToastMessage(mContext, "提交成功");
                    setResult(UserConstant.ResultCode);
                    finish();
                } else if (responseData.getCode() == Constant.LOGIN_CONFLICT) {
                    UIHelper.startActivity(mContext, LoginConflict.class);
                } else {
                    // Any other code shows the server's own message, and the screen stays open so
                    // the user can edit and resubmit.
                    UIHelper.ToastMessage(mContext, responseData.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                MyLog.d("api_onFailure==" + msg);
                dialog.dismiss();
                // A transport failure shows the generic network-error string instead of the server
                // message.
                UIHelper.ToastMessage(mContext, getResources().getString(R.string.net_work_error));
            }

        });

    }

}
