/*
 * Pins CoreApp's static rules over stored settings: which domain it picks, how the international
 * flag is decided and kept, how the user id, legal links and device identifier are formed, and
 * which ids count as support or assistant. Every test starts with both preference stores cleared
 * by clearPrefs. setInternationalBackend writes the backend id straight into the persistent store,
 * which the domain and user id rules then read.
 */
package com.galbeto.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galbeto.core.utils.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CoreApp's settings rules. */
@RunWith(RobolectricTestRunner.class)
public class CoreAppTest {

    @Before
    public void clearPrefs() {
        // Both stores are cleared because the backend id lives in the persistent one, and a value
        // left from another test would change the domain and user id results.
        SharedPrefs.getInstance().clear();
        SharedPrefs.getPersistInstance().clear();
    }

    private static void setInternationalBackend(int id) {
        SharedPrefs.getPersistInstance().edit().putInt("internationalBackendId", id).apply();
    }

    @Test
    public void domainIsStageThenRuOutsideInternationalThenByBackend() {
        // Stage on with a stored domain wins over everything else, whatever the international flag
        // says.
        SharedPrefs.getInstance().set("stage_enable", true);
        SharedPrefs.getInstance().set("stage_domain", "localhost:8443");
        assertEquals("localhost:8443", CoreApp.getDomain());

        SharedPrefs.getInstance().set("stage_enable", false);
        CoreApp.setInternational(false);
        assertEquals("ru.app.example", CoreApp.getDomain());

        CoreApp.setInternational(true);
        assertEquals("app.example", CoreApp.getDomain());
        // Backend id 2 sends an international user back to the ru domain, so once the flag is set
        // the domain follows the stored backend.
        setInternationalBackend(2);
        assertEquals("ru.app.example", CoreApp.getDomain());
    }

    @Test
    public void internationalIsTheDeviceLanguageOutsideTheCisAndKept() {
        // The first call decides from the device language. "ru" counts as inside the CIS, so the
        // answer is false, and it is kept.
        RuntimeEnvironment.setQualifiers("ru");
        assertFalse(CoreApp.isInternational());
        // once decided it is kept, though the language changes
        RuntimeEnvironment.setQualifiers("en");
        assertFalse(CoreApp.isInternational());
        // The no-argument setInternational decides again from the current language. With "en" it
        // returns true, and the next check shows that result is kept too.
        assertTrue(CoreApp.setInternational());
        assertTrue(CoreApp.isInternational());
    }

    @Test
    public void userIdStringNamesTheBackend() {
        assertNull(CoreApp.getUserIdString());
        SharedPrefs.getInstance().set("user_id", "123");
        assertEquals("123", CoreApp.getUserIdString());
        setInternationalBackend(2);
        // With backend id 2 the id gets the prefix "B2:". With no backend id stored, the plain id
        // is returned.
        assertEquals("B2:123", CoreApp.getUserIdString());
    }

    @Test
    public void ukrainianGetsTheRuAgreementButTheEnPolicy() {
        // "uk" is mapped to the RU agreement but the EN policy, while "ru" gets the RU page for
        // both.
        RuntimeEnvironment.setQualifiers("uk");
        assertEquals("https://legal.app.example/agreements_RU.html", CoreApp.getAgreementUrl());
        assertEquals("https://legal.app.example/policy_EN.html", CoreApp.getPolicyUrl());
        RuntimeEnvironment.setQualifiers("ru");
        assertEquals("https://legal.app.example/policy_RU.html", CoreApp.getPolicyUrl());
    }

    @Test
    public void deviceIdentifierIsKeptOnceMade() {
        String identifier = CoreApp.getDeviceIdentifier();
        // The identifier has the form of some text, a colon, then digits. The second call returns
        // the same string, so it is made once and stored, and deviceParams adds it as the uuid
        // parameter.
        assertTrue(identifier, identifier.matches(".+:\\d+"));
        assertEquals(identifier, CoreApp.getDeviceIdentifier());
        assertEquals("&uuid=" + identifier, CoreApp.deviceParams());
    }

    @Test
    public void supportUserAndSweetyAreTheStoredIds() {
        // With no supportID stored no id matches, and null does not match even once one is stored.
        assertFalse(CoreApp.isSupportUser("5"));
        SharedPrefs.getInstance().set("supportID", "5");
        assertTrue(CoreApp.isSupportUser("5"));
        assertFalse(CoreApp.isSupportUser(null));

        CoreApp.setInternational(true);
        // With no assistID stored, an international app accepts 330135. A stored assistID (an int,
        // compared as text) replaces that default, so 77 matches and 330135 no longer does.
        assertTrue(CoreApp.isSweety("330135"));
        SharedPrefs.getInstance().edit().putInt("assistID", 77).apply();
        assertTrue(CoreApp.isSweety("77"));
        assertFalse(CoreApp.isSweety("330135"));
    }
}
