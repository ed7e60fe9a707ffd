/*
 * Checks how Gson maps backend unit JSON onto AdUnit and how the failed AdStatus keeps its
 * description and code. The first test parses four units that differ in where provider id and
 * title sit and in type and template, then reads the derived values. The second shows that
 * AdStatus.Failed is one shared value whose fields each call to failWithDescription overwrites.
 */
package com.milerix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.milerix.AdStatus;
import com.milerix.AdStatusKt;
import org.junit.Test;

public class AdUnitTest {

    private static AdUnit parse(String json) {
        return new Gson().fromJson(json, AdUnit.class);
    }

    @Test
    public void unitReadFromBackendJsonFollowsItsRules() {
        AdUnit unit = parse("{'id':7,'provider_id':3,'provider_title':'top','predicted_revenue':'0.5',"
                + "'attributes':{'type':'native','native_template_id':250,'block_id':'b-1','provider_id':9,"
                + "'provider_title':'inner','timeout':4000,'meta':{'group':'g'}}}");
        // Provider id prefers the top level, 3 over the inner 9. The card falls back to the
        // attributes' 9, and the banner, with neither, reads 0.
        assertEquals(3, unit.getProviderId());
        assertEquals("b-1", unit.getAttributes().getBlock());
        assertEquals(4000L, unit.getAttributes().getTimeout());
        assertEquals("g", unit.getAttributes().getMeta().getGroup());
        // Native template 250 is inline and not a card; 300 is a card and not inline; 100 is
        // neither; a banner is inline.
        assertTrue(unit.isInline());
        assertFalse(unit.isNativeCard());
        // Title goes the other way: the attributes' title wins, and the top-level one is used only
        // when the attributes have none, as the banner shows.
        assertEquals("inner", unit.getProviderTitle());
        assertEquals("0.5", unit.getPredictedRevenue());

        AdUnit card = parse("{'id':1,'attributes':{'type':'native','native_template_id':300,'block_id':'c','provider_id':9}}");
        assertEquals(9, card.getProviderId());
        assertTrue(card.isNativeCard());
        assertFalse(card.isInline());
        assertEquals(null, card.getProviderTitle());

        AdUnit banner = parse("{'id':2,'provider_title':'top','attributes':{'type':'banner','native_template_id':0,'block_id':'x'}}");
        assertEquals(0, banner.getProviderId());
        assertTrue(banner.isInline());
        assertEquals("top", banner.getProviderTitle());

        AdUnit fullscreenNative = parse("{'id':3,'attributes':{'type':'native','native_template_id':100,'block_id':'x'}}");
        assertFalse(fullscreenNative.isInline());
        assertFalse(fullscreenNative.isNativeCard());
    }

    @Test
    public void failWithDescriptionGivesNoCodeWhenNoneIsGiven() {
        AdStatus failed = AdStatusKt.failWithDescription("no fill", 204);
        // failWithDescription returns the single Failed constant with the description and code set
        // on it.
        assertSame(AdStatus.Failed, failed);
        assertEquals("no fill", failed.getDescription());
        assertEquals(204, failed.getCode());
        // a later failure without a code does not report the earlier one's
        AdStatusKt.failWithDescription("timeout", null);
        assertEquals("timeout", AdStatus.Failed.getDescription());
        // A null code stores -1, and because the constant is shared, the earlier failure now reads
        // timeout and -1 as well.
        assertEquals(-1, AdStatus.Failed.getCode());
    }
}
