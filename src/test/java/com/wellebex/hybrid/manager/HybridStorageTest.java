/*
 * Exercises HybridApplication's stores through the framework singletons, restarting the framework
 * in one test to see what outlives it. Each test reads back what it wrote and checks the empty or
 * absent results after deletes and replacements, and the encrypted-value test checks that a value
 * reads back only with the keys it was saved under.
 */
package com.wellebex.hybrid.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.wellebex.hybrid.HybridPages;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HybridApplication's storage: persistent and memory config, data sets, encrypted values. */
@RunWith(RobolectricTestRunner.class)
public class HybridStorageTest {

    @Test
    public void configOutlivesTheFrameworkAndMemoryConfigIsSeparate() throws Exception {
        HybridCore.getInstance().writeConfig("user.uid", "u1");
        HybridCore.getInstance().writeMemoryConfig("user.uid", "m1");

        // After the restart both the persistent value and the memory value still read back, as the
        // asserts require.
        HybridPages.startFramework();
        HybridApplication app = HybridApplication.getInstance();
        assertEquals("u1", app.readConfig("user.uid"));
        assertEquals("m1", app.readMemoryConfig("user.uid"));

        app.deleteConfig("user.uid");
        app.deleteMemoryConfig("user.uid");
        // Deleted entries read differently: persistent config gives an empty string, memory config
        // gives null.
        assertEquals("", app.readConfig("user.uid"));
        assertNull(app.readMemoryConfig("user.uid"));
    }

    @Test
    public void dataSetsAndAppData() throws Exception {
        HybridApplication app = HybridApplication.getInstance();
        app.writeDataSet("quotes", "600570", "12.5");
        assertEquals("12.5", app.readDataSet("quotes", "600570"));

        // A null key replaces the whole set with the JSON object, so the earlier key 600570 is
        // gone.
        app.writeDataSet("quotes", null, new JSONObject("{\"000001\":\"9.1\"}"));
        assertNull(app.readDataSet("quotes", "600570"));
        // Null set and key return every set as one JSON object keyed by set name.
        assertEquals("9.1", ((JSONObject) app.readDataSet(null, null)).getJSONObject("quotes").get("000001"));
        app.removeDataSet("quotes");
        assertNull(app.readDataSet("quotes", null));

        app.writeAppDataForKey("qii_going_background", "true");
        assertEquals("true", app.readAppDataForKey("qii_going_background"));
    }

    @Test
    public void encryptedValuesNeedTheirKeys() throws Exception {
        HybridApplication app = HybridApplication.getInstance();
        app.setEncryptKey1("k1");
        // Arguments are key, value, password; the returned text is what the config then holds.
        String stored = app.saveEncryptValue("user.token", "secret", "pw");

        assertEquals(stored, app.readConfig("user.token"));
        assertNotEquals("secret", stored);
        assertEquals("secret", app.getEncryptValue("user.token", "pw"));
        // the same value saved again is stored as other text, and still reads back
        assertNotEquals(stored, app.saveEncryptValue("user.token", "secret", "pw"));
        assertEquals("secret", app.getEncryptValue("user.token", "pw"));
        assertEquals("", app.getEncryptValue("user.none", "pw"));

        // Changing the second key part alters the keys derived for the stored text.
        app.setEncryptKey2("k2");
        try {
            assertNotEquals("secret", app.getEncryptValue("user.token", "pw"));
        } catch (Exception expected) {
            // another key: the value can't be read
        }
        app.setEncryptKey2("");
        try {
            app.getEncryptValue("user.token", "other");
            fail();
        } catch (Exception expected) {
        }
    }
}
