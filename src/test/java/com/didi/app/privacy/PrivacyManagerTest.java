/*
 * Initialises PrivacyManager with the current process as its main process and a preference key
 * named agreed as the consent record. It then checks that consent is required until
 * markPrivacySigned writes that key.
 */
package com.didi.app.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyManagerTest {

    /**
     * The main process waits for consent until it is recorded; the record is the preference the
     * config names.
     */
    @Test
    public void mainProcessNeedsConsentUntilSigned() {
        Application app = RuntimeEnvironment.getApplication();
        String main = PrivacyManager.INSTANCE.getProcessName(app);
        // The privacy process name is the main name plus :privacy, so the current process is the
        // main one, which is the case that must wait for consent.
        PrivacyManager.INSTANCE.init(app, new PrivacyManager.Config(null, main, main + ":privacy", null, "agreed", null));

        assertTrue(PrivacyManager.INSTANCE.needsPrivacyConfirm());
        assertFalse(PrivacyManager.INSTANCE.isPrivacySigned());

        PrivacyManager.INSTANCE.markPrivacySigned();
        assertFalse(PrivacyManager.INSTANCE.needsPrivacyConfirm());
        // packageName_preferences is the default shared preferences file, opened with mode 0
        // (MODE_PRIVATE).
        assertTrue(app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getBoolean("agreed", false));
    }
}
