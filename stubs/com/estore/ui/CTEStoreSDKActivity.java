// Stand-in for China Telecom's eStore SMS billing activity (com.estore.ui): called members only.
// Answers its caller in a non-null data Intent: resultCode -1 (user cancelled), so nothing is paid,
// unless a test sets paid (0); a request without appcode or price fails (1).
package com.estore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class CTEStoreSDKActivity extends Activity {

    /** Set by a test to have the next requests paid. */
    public static boolean paid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        int code;
        if (TextUtils.isEmpty(request.getStringExtra("appcode"))
                || TextUtils.isEmpty(request.getStringExtra("price"))) {
            code = 1;
        } else {
            code = paid ? 0 : -1;
        }
        Intent data = new Intent();
        data.putExtra("resultCode", code);
        data.putExtra("requestId", request.getStringExtra("requestId"));
        setResult(code == 0 ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
