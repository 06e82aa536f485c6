// Stand-in for Payeco's (易联) payment plugin activity (com.payeco.android.plugin): called members only.
// Reads "upPay.Req" and answers on the "Broadcast" action with "upPay.Rsp" = W101 (user cancelled),
// so nothing is paid; then closes.
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayecoPluginLoadingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String action = request.getStringExtra("Broadcast");
        if (action != null) {
            Intent answer = new Intent(action);
            answer.addCategory(Intent.CATEGORY_DEFAULT);
            answer.setPackage(getPackageName());
            answer.putExtra("upPay.Rsp", "{\"respCode\":\"W101\",\"respDesc\":\"cancelled\"}");
            sendBroadcast(answer);
        }
        finish();
    }
}
