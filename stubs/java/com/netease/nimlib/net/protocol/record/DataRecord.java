// Stand-in for the IM SDK (not served here): one record of an item list; a Property read from the wire.
package com.netease.nimlib.net.protocol.record;

import com.netease.nimlib.net.packet.model.Property;

public class DataRecord extends Property {
}
