package com.privebex.android.payment.cte.sms;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

@RunWith(RobolectricTestRunner.class)
public class SmsCtePluginTest {

    @Test
    public void payWithoutChannelCodeIsNotSupported() {
        final PluginResult[] got = new PluginResult[1];
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", "p1");
        params.put("methodid", "12");
        params.put("context", Robolectric.buildActivity(Activity.class).setup().get());
        params.put("price", Float.valueOf(6f));
        new SmsCtePlugin().pay(params, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                got[0] = result;
            }
        });
        assertEquals(PluginResult.Status.ERROR, got[0].getStatus());
        assertEquals("not_supported", got[0].getMessage());
    }
}
