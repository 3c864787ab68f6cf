// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk, not served): WeChat login; only the answer is read.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Resp extends BaseResp {

        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
