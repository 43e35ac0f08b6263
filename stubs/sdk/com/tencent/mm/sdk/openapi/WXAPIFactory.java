// Stand-in for the WeChat SDK (com.tencent.mm.sdk) WXAPIFactory: reads the extras the WeChat app returns.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;

public class WXAPIFactory {
    static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_COMMAND = "_wxapi_command_type";

    /**
     * This stub ignores context, appId and checkSignature, unlike the WeChat SDK, which uses them
     * to register and verify.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return (intent, handler) -> {
            if (intent == null) {
                return false;
            }
            if (intent.hasExtra(EXTRA_ERRCODE)) {
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
                handler.onResp(resp);
                return true;
            }
            if (intent.getIntExtra(EXTRA_COMMAND, 0) == ShowMessageFromWX.TYPE) {
                handler.onReq(new ShowMessageFromWX.Req());
                return true;
            }
            return false;
        };
    }
}
