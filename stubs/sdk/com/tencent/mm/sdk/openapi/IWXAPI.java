// Stand-in for the WeChat SDK (com.tencent.mm.sdk) IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /**
     * Passes the response (int extra "_wxapi_baseresp_errcode") or the request (int extra
     * "_wxapi_command_type") the WeChat app put in the intent to handler; false when it holds
     * neither.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
