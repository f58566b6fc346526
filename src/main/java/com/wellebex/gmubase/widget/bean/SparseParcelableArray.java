/*
 * A SparseArray that also declares Parcelable, so it can travel where a Parcelable is expected;
 * the menu adapter reads it as badge values keyed by row position. CREATOR builds instances from a
 * Parcel through the Parcel constructor.
 */
package com.wellebex.gmubase.widget.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class SparseParcelableArray<E> extends SparseArray<E> implements Parcelable {

    public static final Creator<SparseParcelableArray> CREATOR = new Creator<SparseParcelableArray>() {
        @Override
        public SparseParcelableArray createFromParcel(Parcel source) {
            return new SparseParcelableArray(source);
        }

        @Override
        public SparseParcelableArray[] newArray(int size) {
            return new SparseParcelableArray[size];
        }
    };

    public SparseParcelableArray(){

    }

    public SparseParcelableArray(Parcel in){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
