// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme, not served here): a link's
// properties (its control parameters); no deep link arrives from the stand-in itself.
package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class LinkProperties implements Parcelable {
    private final HashMap<String, String> controlParams = new HashMap<String, String>();

    /**
     * This stub always returns null here and from getLMLink, while the real class returns the
     * channel and link of the deep link that arrived.
     */
    public String getChannel() {
        return null;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    public String getLMLink() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(controlParams);
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel in) {
            LinkProperties link = new LinkProperties();
            link.controlParams.putAll((HashMap<String, String>) in.readSerializable());
            return link;
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
