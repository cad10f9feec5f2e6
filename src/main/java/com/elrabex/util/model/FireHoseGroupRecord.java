package com.elrabex.util.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The record FirehoseUploader posts: the device fields plus the stored A/B group.
 */
public class FireHoseGroupRecord extends FirehoseRecord {
    // The group number as a string, "-1" when no group is stored.
    @SerializedName("ab_group_id")
    @Expose
    public String ab_group_id;
}
