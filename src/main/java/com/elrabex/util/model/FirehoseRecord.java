package com.elrabex.util.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The device fields every record posted to Firehose carries. FirehoseUploader and
 * FirehoseReporter fill them; Gson writes them under these names.
 */
public class FirehoseRecord {
    // Fixed game name, "bricksBall".
    @SerializedName("app_name")
    @Expose
    public String app_name;

    @SerializedName("pkgname")
    @Expose
    public String pkgname;

    @SerializedName("android_id")
    @Expose
    public String android_id;

    // Empty until the advertising id lookup succeeds.
    @SerializedName("gaid")
    @Expose
    public String gaid;

    // Milliseconds when the record was built.
    @SerializedName("currenttime")
    @Expose
    public long currenttime;

    // Milliseconds of the first open of the install, 0 when not recorded.
    @SerializedName("inittime")
    @Expose
    public long inittime;

    // The AppsFlyer conversion data as a JSON string, empty when none arrived.
    @SerializedName("appsflyer")
    @Expose
    public String appsflyer;

    // The network country ISO code, empty when unknown.
    @SerializedName("country")
    @Expose
    public String country;

    @SerializedName("version")
    @Expose
    public String version;

    @SerializedName("media_source")
    @Expose
    public String media_source;
}
