// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme, not served here): a link's
// properties; no deep link arrives, so it carries no data.
package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class LinkProperties implements Parcelable {
    public String getChannel() {
        return null;
    }

    public HashMap<String, String> getControlParams() {
        return new HashMap<String, String>();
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
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel in) {
            return new LinkProperties();
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
