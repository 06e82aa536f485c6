// Stand-in for China Mobile Reading's RDO billing SDK (com.imread.rdo): called members only.
// submitOrder answers with the result broadcast for that order: action 2 (user cancelled), so nothing
// is paid, unless a test sets paid (action 1, code "200"). A paid order that names the server's
// order ("#" and its id) is first told to the stand-in server as paid, as the reading service's notice would.
package com.imread.rdo;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import server.PayRoutes;

public final class PaymentUtil {
    public static final String ACTION_NOTIFY_ORDER_RESULT = "com.imread.rdo.ACTION_NOTIFY_ORDER_RESULT";

    /** Set by a test to have the next orders paid. */
    public static boolean paid = false;

    private static PaymentUtil instance;
    private final Context context;

    private PaymentUtil(Context context) {
        this.context = context;
    }

    public static synchronized PaymentUtil getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new PaymentUtil(context);
        }
        return instance;
    }

    public void submitOrder(String orderId, int feeCode, int thirdPartyId) {
        if (paid && orderId.startsWith("#")) {
            PayRoutes.pay(orderId.substring(1));
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", paid ? "200" : "cancel");
        params.put("code_desc", (paid ? "paid " : "user cancelled ") + orderId + " fee " + feeCode
                + " cp " + thirdPartyId);
        Intent intent = new Intent(ACTION_NOTIFY_ORDER_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", paid ? 1 : 2);
        intent.putExtra("params", params);
        context.sendBroadcast(intent);
    }
}
