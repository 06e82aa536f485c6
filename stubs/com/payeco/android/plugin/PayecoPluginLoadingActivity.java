// Stand-in for Payeco's (易联) payment plugin activity (com.payeco.android.plugin): called members only.
// Reads "upPay.Req" and answers on the "Broadcast" action with "upPay.Rsp": the request's fields plus
// respCode, which is W101 (user cancelled) unless a test sets it ("0000" = paid); then closes. A paid
// answer first tells the stand-in server that the request's MerchOrderId is paid, as Payeco's notice would.
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import server.PayRoutes;

public class PayecoPluginLoadingActivity extends Activity {

    /** The answer's respCode: "0000" paid, "W101" cancelled (the default), anything else failed. */
    public static String respCode = "W101";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String action = request.getStringExtra("Broadcast");
        String req = request.getStringExtra("upPay.Req");
        if (action != null && req != null) {
            String rsp;
            try {
                JSONObject answer = new JSONObject(req);
                answer.put("respCode", respCode);
                answer.put("respDesc", "0000".equals(respCode) ? "paid" : "not paid");
                if ("0000".equals(respCode)) {
                    PayRoutes.pay(answer.optString("MerchOrderId", null));
                }
                rsp = answer.toString();
            } catch (JSONException e) {
                rsp = "{\"respCode\":\"E001\",\"respDesc\":\"bad request\"}";
            }
            Intent broadcast = new Intent(action);
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            broadcast.setPackage(getPackageName());
            broadcast.putExtra("upPay.Rsp", rsp);
            sendBroadcast(broadcast);
        }
        finish();
    }
}
