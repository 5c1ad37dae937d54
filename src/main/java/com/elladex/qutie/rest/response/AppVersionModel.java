/*
 * Gson maps the answer's top-level "object" key onto one VersionObject and keeps every value as
 * the server's string, so the Allowed flag is text, not a boolean, and callers compare its
 * contents. Any key missing from the JSON leaves its field null rather than failing the parse.
 */
package com.elladex.qutie.rest.response;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the version check: the versions the server knows and whether this one may run.
 */
public class AppVersionModel
{
    @SerializedName("object")
    VersionObject object;

    public VersionObject getObject()
    {
        return object;
    }

    /**
     * Static so that Gson can build it without an enclosing AppVersionModel; each getter hands
     * back the raw string with no parsing or defaults.
     */
    public static class VersionObject
    {
        @SerializedName("DeviceType")
        String deviceType;
        @SerializedName("CurrentVersion")
        String currVersion;
        @SerializedName("MustVersion")
        String mustVersion;
        @SerializedName("Allowed")
        String allowed;
        @SerializedName("Message")
        String message;
        @SerializedName("URL")
        String url;

        public String getDeviceType()
        {
            return deviceType;
        }

        public String getCurrVersion()
        {
            return currVersion;
        }

        public String getMustVersion()
        {
            return mustVersion;
        }

        public String getAllowed()
        {
            return allowed;
        }

        public String getMessage()
        {
            return message;
        }

        public String getUrl()
        {
            return url;
        }
    }
}
