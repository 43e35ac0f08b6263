// Stand-in for the WeChat SDK (com.tencent.mm.sdk) ShowMessageFromWX: WeChat asking the app to show a message.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class ShowMessageFromWX {
    /** Its command type. */
    public static final int TYPE = 4;

    public static class Req extends BaseReq {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
