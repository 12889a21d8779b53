/*
 * Holds one lookup search result entry and lets Android pass it between components as a Parcel.
 */
package com.selvimex.androidutils.lookupsearch;

import android.os.Parcel;
import android.os.Parcelable;

public class LookupSearchResult implements Parcelable {
	public int position; 
	public int count; 
	boolean isSelected;
	public String condition;
	public String homeListJson;
	
	
	  public LookupSearchResult() {
	  }

	
	  @Override
	  public int describeContents() {
	    return 0;
	  }

	  @Override
	  public void writeToParcel(Parcel out, int flags) {
	    // The Parcel constructor reads the fields in exactly this order, so adding or reordering a
	    // field means changing both.
	    out.writeInt(position);
	    out.writeInt(count);
	    // The boolean travels as a byte, 1 for true and 0 for false; reading treats any non-zero
	    // byte as true.
	    out.writeByte((byte) (isSelected ? 1 : 0));
	    out.writeString(condition);
	    out.writeString(homeListJson);
	  }

	  
	  public static final Parcelable.Creator<LookupSearchResult> CREATOR = new Parcelable.Creator<LookupSearchResult>() {
	    public LookupSearchResult createFromParcel(Parcel in) {
	      return new LookupSearchResult(in);
	    }

	    public LookupSearchResult[] newArray(int size) {
	      return new LookupSearchResult[size];
	    }
	  };

		protected LookupSearchResult(Parcel in) {
			super();
			this.position = in.readInt();
			this.count = in.readInt();
			this.isSelected = in.readByte() != 0;
			this.condition = in.readString();
			this.homeListJson = in.readString();
		}
}
