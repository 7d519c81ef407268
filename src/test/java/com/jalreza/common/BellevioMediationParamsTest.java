/*
 * Checks how BellevioMediationParams parses its one string, in a plain "media,spot" form and in a
 * JSON form with mediaId, spotNo and spotNos. It also checks which exception each malformed input
 * raises.
 */
package com.jalreza.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.InvalidParameterException;

@RunWith(RobolectricTestRunner.class)
public class BellevioMediationParamsTest {

    /**
     * Builds the params from one string and checks all three getters, with the varargs as the
     * expected spot list. So the plain form "MEDIA-01,2" must yield the single-element array {2}.
     */
    private static void check(String parameter, String media, int spot, int... spots) {
        BellevioMediationParams params = new BellevioMediationParams(parameter);
        assertEquals(media, params.getMediaId());
        assertEquals(spot, params.getSpotNo());
        assertArrayEquals(spots, params.getSpotNos());
    }

    @Test
    public void plainAndJsonForms() {
        check("MEDIA-01,2", "MEDIA-01", 2, 2);
        check("{\"mediaId\":\"MEDIA-01\",\"spotNo\":2,\"spotNos\":[1,2,9]}", "MEDIA-01", 2, 1, 2, 9);
    }

    @Test
    public void errors() {
        assertThrows(NullPointerException.class, () -> new BellevioMediationParams(null));
        assertThrows(InvalidParameterException.class, () -> new BellevioMediationParams("MEDIA-01"));
        // Three comma-separated parts are rejected, as one part is above, so the plain form takes
        // exactly two.
        assertThrows(InvalidParameterException.class, () -> new BellevioMediationParams("a,1,2"));
        assertThrows(NumberFormatException.class, () -> new BellevioMediationParams("MEDIA-01,two"));
        // Here spotNo 2 is not among spotNos [1,3], and the next case has an empty list; the test
        // expects both to be rejected.
        assertThrows(InvalidParameterException.class,
                () -> new BellevioMediationParams("{\"mediaId\":\"M\",\"spotNo\":2,\"spotNos\":[1,3]}"));
        assertThrows(InvalidParameterException.class,
                () -> new BellevioMediationParams("{\"mediaId\":\"M\",\"spotNo\":2,\"spotNos\":[]}"));
        // JSON without spotNos falls back to the plain form, whose second part is no number
        assertThrows(NumberFormatException.class, () -> new BellevioMediationParams("{\"mediaId\":\"M\",\"spotNo\":2}"));
    }
}
