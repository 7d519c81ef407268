/*
 * Parses a mediation parameter string into a media id, a spot number and a list of spot numbers.
 * The constructor first tries a JSON object with mediaId, spotNo and spotNos keys, and the spotNo
 * must appear in spotNos. If the JSON cannot be read at all, it falls back to a plain
 * "mediaId,spotNo" form. The getters return the parsed values directly, including the array
 * itself.
 */
package com.jalreza.common;

import java.security.InvalidParameterException;

import org.json.JSONArray;
import org.json.JSONObject;

public class BellevioMediationParams {
    private String mediaId;
    private int spotNo;
    private int[] spotNos;

    public BellevioMediationParams(String str) {
        Log.d(str);
        if (str == null) {
            throw new NullPointerException("Invalid Mediation Parameter. Parameter is null." );
        }
        try {
            JSONObject json = new JSONObject(str);
            this.mediaId = json.getString("mediaId");
            this.spotNo = json.getInt("spotNo");
            JSONArray spotNosJson = json.getJSONArray("spotNos");
            this.spotNos = new int[spotNosJson.length()];
            int containsSpotNo = 0;
            int index = 0;
            // Copies every entry; containsSpotNo latches to 1 once any entry equals spotNo and
            // never goes back to 0.
            while (index < spotNosJson.length()) {
                int nextContainsSpotNo;
                this.spotNos[index] = spotNosJson.getInt(index);
                if (containsSpotNo != 0) {
                    nextContainsSpotNo = containsSpotNo;
                } else if (this.spotNos[index] == this.spotNo) {
                    nextContainsSpotNo = 1;
                } else {
                    nextContainsSpotNo = 0;
                }
                index++;
                containsSpotNo = nextContainsSpotNo;
            }
            // An empty spotNos array also ends here, because the flag starts at 0 and no entry can
            // set it.
            if (containsSpotNo == 0) {
                throw new InvalidParameterException("Invalid AdMob Mediation Parameter. spotNos does not contain spotNo.");
            }
        } catch (InvalidParameterException e) {
            // Rethrown unchanged so the spotNos check is not caught by the generic handler below
            // and retried in the comma form.
            throw e;
        } catch (Exception e) {
            // Fallback for any JSON failure: "abc,5" gives mediaId "abc", spotNo 5 and spotNos
            // {5}, while "abc" or "a,b,c" split into the wrong count and are rejected.
            String[] split = str.split(",");
            if (split.length != 2) {
                throw new InvalidParameterException("Invalid AdMob Mediation Parameter. Parameter is wrong.");
            }
            try {
                this.spotNo = Integer.parseInt(split[1]);
                this.spotNos = new int[]{this.spotNo};
                this.mediaId = split[0];
                return;
            } catch (NumberFormatException numberFormatException) {
                // Replaced with a message naming the bad text, so "abc,x" reports "x is not
                // Number.".
                throw new NumberFormatException(split[1] + " is not Number.");
            } catch (Exception other) {
                throw other;
            }
        }
    }

    public String getMediaId() {
        return this.mediaId;
    }

    public int getSpotNo() {
        return this.spotNo;
    }

    public int[] getSpotNos() {
        return this.spotNos;
    }
}
