// Stand-in for China Telecom's eStore SMS billing activity (com.estore.ui): called members only.
// Answers its caller with resultCode -1 (user cancelled) in a non-null data Intent, so nothing is paid.
package com.estore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CTEStoreSDKActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("resultCode", -1);
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
