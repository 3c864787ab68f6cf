// Stand-in for the IM SDK (not served here): acknowledges a batch of pushed records by id.
package com.netease.nimlib.session.request.common;

import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.session.request.Request;

import java.util.List;

public class BatchAckRequest extends Request {
    public List<Long> ids;

    @Override
    public void packBody(Pack out) {
        out.putInt(ids.size());
        for (Long id : ids) {
            out.putLong(id);
        }
    }
}
