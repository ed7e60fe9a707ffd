/*
 * Holds one ad provider's unit settings. A unit is built either from a JSON object, whose optional
 * keys fill the matching fields, or directly from a provider id and a block id. Getters return the
 * stored values, except that predicted revenue and the fake placement id fall back to fixed
 * defaults when unset. The params object is attached separately through setParams, which ignores
 * null.
 */
package com.galbeto.core.mediation.model;

import com.google.gson.JsonObject;

public class AdsProviderUnit {

    /**
     * Extra parameters attached after construction; stays null until setParams receives a non-null
     * object.
     */
    private JsonObject mParams;

    private int mProviderId;
    private int mTemplateId;

    private String mPlacementId;
    private String mFakePlacementId;
    private String mBlockId;
    private String mProviderTitle;
    private String mPredictedRevenue;
    private String mPredictedPrecision;

    /**
     * A null object gives a unit with every field unset.
     */
    public AdsProviderUnit(JsonObject data){
        if(data == null){
            return;
        }

        // Each key is read only when present, so an absent key leaves its field at the default of
        // null or 0. A present key whose value Gson cannot convert makes getAsString or getAsInt
        // throw from the constructor.
        if(data.has("placement_id")){
            setPlacementId(data.get("placement_id").getAsString());
        }

        if(data.has("provider_id")){
            setProviderId(data.get("provider_id").getAsInt());
        }
        if(data.has("block_id")){
            setBlockId(data.get("block_id").getAsString());
        }
        if(data.has("provider_title")){
            setProviderTitle(data.get("provider_title").getAsString());
        }
        if(data.has("predicted_revenue")){
            setPredictedRevenue(data.get("predicted_revenue").getAsString());
        }
        if(data.has("predicted_precision")){
            setPredictedPrecision(data.get("predicted_precision").getAsString());
        }

        // The template id is assigned straight to the field, with no setter, and is read from a
        // key whose name differs from the field's.
        if(data.has("native_template_id")){
            this.mTemplateId = data.get("native_template_id").getAsInt();
        }
    }

    /**
     * Builds a unit without JSON; every other field keeps its default until a setter fills it.
     */
    public AdsProviderUnit(int provider, String block) {
        this.mProviderId = provider;
        this.mBlockId = block;
    }

    private void setProviderId(int provider) {
        this.mProviderId = provider;
    }
    public int getProviderId() {
      return mProviderId;
    }

    private void setBlockId(String block) {
        this.mBlockId = block;
    }
    public String getBlockId() {
        return mBlockId;
    }

    public void setProviderTitle(String title) {
        this.mProviderTitle = title;
    }
    public String getProviderTitle() {
        return mProviderTitle;
    }

    public void setPredictedRevenue(String revenue) {
        this.mPredictedRevenue = revenue;
    }
    public String getPredictedRevenue() {
        // Both Java null and the literal text "null" yield "0.0". Any other text, including an
        // empty string, is returned unchanged.
        return mPredictedRevenue == null || mPredictedRevenue.equals("null")
                ? "0.0" :
                mPredictedRevenue;
    }
    public void setPredictedPrecision(String precision) {
        this.mPredictedPrecision = precision;
    }
    public String getPredictedPrecision() {
        return mPredictedPrecision;
    }

    public void setPlacementId(String placementId) {
        this.mPlacementId = placementId;
    }
    public String getPlacementId() {
        return mPlacementId;
    }

    /**
     * A null argument keeps any earlier params instead of clearing them.
     */
    public void setParams(JsonObject jsonObject) {
        if (jsonObject != null) {
            this.mParams = jsonObject;
        }
    }

    public JsonObject getParams() {
        return mParams;
    }

    public String getFakePlacementId() {
        // Null, empty and "0" all collapse to an empty string, so callers can test the result with
        // isEmpty(). For example, "0" gives "" and "15" gives "15".
        return mFakePlacementId == null || mFakePlacementId.isEmpty() || mFakePlacementId.equals("0") ? "" : mFakePlacementId;
    }

    public void setFakePlacementId(String fakePlacementId) {
        mFakePlacementId = fakePlacementId;
    }
}
