/*
 * Checks that Baidu share results reach the engine as pairs of handler id and result code, that
 * closing the share menu with back gives code 0, and that push tags are split on commas without
 * trimming. Each test resets the recorded state of GardeniaNative and Frontia and then builds
 * BaseActivity, whose onCreate starts Frontia and the share and push wrappers.
 */
package com.talnolor.shell.baiduCloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.baidu.frontia.Frontia;
import com.gardenia.engine.GardeniaNative;
import com.talnolor.shell.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class BaiduShareTest {

    @Before
    public void startShell() {
        GardeniaNative.reset();
        Frontia.reset();
        // the shell's activity starts Frontia and both wrappers in onCreate
        Robolectric.buildActivity(BaseActivity.class).setup();
    }

    @Test
    public void shareResultReachesEngineWithItsCode() {
        // A complete share is expected to give [7, 1], and the empty one below [8, 2], in call
        // order.
        BaiduShare.share("WEIXIN", false, "t", "c", "http://example.invalid/", null, 7);
        // nothing to share: Frontia fails
        BaiduShare.share("QQFRIEND", true, null, null, null, null, 8);
        // Both results arrive asynchronously; the wait ends when two are recorded or after the
        // 2000 limit.
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return GardeniaNative.getShareResults().size() == 2;
            }
        }, 2000);
        assertArrayEquals(new int[] {7, 1}, GardeniaNative.getShareResults().get(0));
        assertArrayEquals(new int[] {8, 2}, GardeniaNative.getShareResults().get(1));
        // Frontia records the shared platform in lower case followed by the title, e.g. "weixin
        // title=t".
        assertTrue(Frontia.getSocialShare().getShared().get(0).startsWith("weixin title=t"));
    }

    @Test
    public void shareMenuClosedWithBackIsCancel() {
        BaiduShare.showShareMenu("t", "c", null, null, 9);
        Wait.idleFor(100);
        // Both key down and key up are sent, since the dialog acts on the whole press.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Wait.idleFor(100);
        assertArrayEquals(new int[] {9, 0}, GardeniaNative.getShareResults().get(0));
    }

    @Test
    public void pushTagsAreSplitOnBareCommas() {
        BaiduPush.startPush();
        BaiduPush.setTags("a, b");
        Wait.idleFor(100);
        assertTrue(BaiduPush.isPushWorking());
        // "a, b" splits to "a" and " b" with the space kept, which prints as "[a,  b]".
        assertEquals("[a,  b]", Frontia.getPush().getTags().toString());
    }
}
