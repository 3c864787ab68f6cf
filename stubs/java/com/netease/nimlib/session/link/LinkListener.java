// Stand-in for the IM SDK (not served here): receives each packet the link reads.
package com.netease.nimlib.session.link;

import java.nio.ByteBuffer;

public interface LinkListener {
    void onReceive(ByteBuffer packet);
}
