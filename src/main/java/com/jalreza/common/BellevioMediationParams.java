package com.jalreza.common;

import java.security.InvalidParameterException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a mediation parameter given either as JSON with mediaId, spotNo and spotNos, or as the
 * plain form "mediaId,spotNo".
 */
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
            JSONObject jSONObject = new JSONObject(str);
            this.mediaId = jSONObject.getString("mediaId");
            this.spotNo = jSONObject.getInt("spotNo");
            JSONArray jSONArray = jSONObject.getJSONArray("spotNos");
            this.spotNos = new int[jSONArray.length()];
            int i = 0;
            int i2 = 0;
            // Copies every entry; i latches to 1 once any entry equals spotNo and never goes back
            // to 0.
            while (i2 < jSONArray.length()) {
                int i3;
                this.spotNos[i2] = jSONArray.getInt(i2);
                if (i != 0) {
                    i3 = i;
                } else if (this.spotNos[i2] == this.spotNo) {
                    i3 = 1;
                } else {
                    i3 = 0;
                }
                i2++;
                i = i3;
            }
            // Checked only after the loop, so an empty spotNos array is always rejected here.
            if (i == 0) {
                throw new InvalidParameterException("Invalid AdMob Mediation Parameter. spotNos does not contain spotNo.");
            }
        } catch (InvalidParameterException e2) {
            throw e2;
        } catch (Exception e3) {
            // Any other JSON failure falls back to the plain form, e.g. "abc,12" gives mediaId
            // "abc", spotNo 12 and spotNos [12].
            String[] split = str.split(",");
            if (split.length != 2) {
                throw new InvalidParameterException("Invalid AdMob Mediation Parameter. Parameter is wrong.");
            }
            try {
                this.spotNo = Integer.parseInt(split[1]);
                this.spotNos = new int[]{this.spotNo};
                this.mediaId = split[0];
                return;
            } catch (NumberFormatException e4) {
                throw new NumberFormatException(split[1] + " is not Number.");
            } catch (Exception e5) {
                throw e5;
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
