// Stand-in for the payment services (Alipay, WeChat Pay): billing is not rebuilt here. It takes the
// order and always answers unpaid, so the order stays unpaid; only a test's own server call pays.
package pay;

import android.app.Activity;

public class PayStandIn {

    public static final String ALIPAY = "1";
    public static final String WECHAT = "2";

    private PayStandIn() {
    }

    /** Hands the order to the pay way (ALIPAY or WECHAT); returns whether it was paid: never. */
    public static boolean pay(Activity activity, String payWay, String orderId) {
        return false;
    }
}
