package com.dalbemex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    @Test
    public void tipFlagsReadTrueUntilTheTipIsDismissed() {
        Context context = RuntimeEnvironment.getApplication();
        String key = "welcome_clicktoshow_aroundview";
        assertTrue(PrefsHelper.getShareBoolean(context, key));
        assertFalse(PrefsHelper.hasShareSetting(context, key));

        // ClickToShowAroundView: written once, value first, then the key
        PrefsHelper.setShareBoolean(context, false, key);
        assertFalse(PrefsHelper.getShareBoolean(context, key));
        assertTrue(PrefsHelper.hasShareSetting(context, key));
        assertTrue(PrefsHelper.getShareBoolean(context, "welcome_clicktoshareview"));
    }

    @Test
    public void firstRunValuesAreEmptyUntilStored() {
        Context context = RuntimeEnvironment.getApplication();
        // UserService stores a serial and a nickname only when these read empty
        assertEquals("", PrefsHelper.getClientSerialNumber(context));
        assertEquals("", PrefsHelper.getNickName(context));
        assertFalse(PrefsHelper.isCancelInstall(context));

        PrefsHelper.setClientSerialNumber(context, "0123abcd");
        PrefsHelper.setCancelInstallFlag(context);
        PrefsHelper.setSavedVersionCode(context, 6);
        assertEquals("0123abcd", PrefsHelper.getClientSerialNumber(context));
        // received items whose sender is this device are not downloaded
        assertEquals("0123abcd", PrefsHelper.getDefaultValue(context));
        assertTrue(PrefsHelper.isCancelInstall(context));
        // the what's-new flag key is built from the saved version code
        assertEquals(6, PrefsHelper.getWifiHotProgress(context));
    }
}
