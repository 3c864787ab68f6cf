/*
 * Part of the backend replacement (see Server): act=shop_index_dd, posted by two areas with different types: the
 * wallet pages (stubserver.act.wallet.WalletPages, by type) and the shop page (stubserver.act.web.ShopIndexDd).
 * Both answer op index, so this class, tried first, hands each request to its own.
 */
package stubserver.act;

import stubserver.Req;
import stubserver.act.wallet.WalletPages;

public class ShopIndexDd {

    public static Object index(Req r) {
        Object wallet = WalletPages.page(r);
        return wallet != null ? wallet : stubserver.act.web.ShopIndexDd.index(r);
    }
}
