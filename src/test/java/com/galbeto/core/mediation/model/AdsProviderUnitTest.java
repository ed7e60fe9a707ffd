/*
 * Checks how AdsProviderUnit reads its fields from a Gson object and which fallbacks it gives when
 * built from null: provider id 0, no block id and revenue "0.0". The fake placement id reads back
 * as the empty string while unset or set to "0", and as given otherwise.
 */
package com.galbeto.core.mediation.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonParser;
import org.junit.Test;

public class AdsProviderUnitTest {

    @Test
    public void readsItsJsonKeysAndAppliesItsFallbacks() {
        // Gson's lenient parser accepts the single quotes. The provider id is given as a JSON
        // number and the revenue as a string.
        AdsProviderUnit unit = new AdsProviderUnit(JsonParser.parseString(
                "{'placement_id':'42','provider_id':5,'block_id':'R-M-1','provider_title':'yandex',"
                        + "'predicted_revenue':'1.25','predicted_precision':'estimated'}").getAsJsonObject());
        assertEquals("42", unit.getPlacementId());
        assertEquals(5, unit.getProviderId());
        assertEquals("R-M-1", unit.getBlockId());
        assertEquals("yandex", unit.getProviderTitle());
        assertEquals("1.25", unit.getPredictedRevenue());
        assertEquals("estimated", unit.getPredictedPrecision());

        AdsProviderUnit empty = new AdsProviderUnit(null);
        assertEquals(0, empty.getProviderId());
        assertNull(empty.getBlockId());
        assertEquals("0.0", empty.getPredictedRevenue());
        // The literal text "null" is treated like a missing revenue and still reads as "0.0".
        empty.setPredictedRevenue("null");
        assertEquals("0.0", empty.getPredictedRevenue());

        assertEquals("", empty.getFakePlacementId());
        // "0" reads back as empty, the same as no fake id at all.
        empty.setFakePlacementId("0");
        assertEquals("", empty.getFakePlacementId());
        empty.setFakePlacementId("77");
        assertEquals("77", empty.getFakePlacementId());
    }
}
