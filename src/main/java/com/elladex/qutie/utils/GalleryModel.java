/*
 * Carries one picked image's file path between activities as a Parcelable; the single string field
 * is written and read back in the same order.
 */
package com.elladex.qutie.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the phone's gallery as the in-app gallery hands it back: its file path.
 */
public class GalleryModel implements Parcelable {

    /**
     * May be null when the media store returns no path for a row.
     */
    private final String path;

    public GalleryModel(String path) {
        this.path = path;
    }

    protected GalleryModel(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild instances from a parcel, for example from the "galleryList" extra.
     */
    public static final Creator<GalleryModel> CREATOR = new Creator<GalleryModel>() {
        @Override
        public GalleryModel createFromParcel(Parcel in) {
            return new GalleryModel(in);
        }

        @Override
        public GalleryModel[] newArray(int size) {
            return new GalleryModel[size];
        }
    };
}
