/*
 * Avatar result that can be passed between Android components as a Parcelable; writeToParcel and
 * the Parcel constructor must handle the same fields in the same order.
 */
package com.fenrora.quqianshou.response.basicResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrora.quqianshou.response.socketResponse.BaseResponse;

public class UploadAvatarBean extends BaseResponse implements Parcelable {
    public String avatar;
    public int type;

    public UploadAvatarBean() {
    }

    protected UploadAvatarBean(Parcel in) {
        // Reads avatar and then type, matching writeToParcel; swapping the order would read the
        // string slot as an int.
        avatar = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only avatar and type are written, so a copy rebuilt from the parcel carries just these
        // two fields.
        dest.writeString(avatar);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadAvatarBean> CREATOR = new Creator<UploadAvatarBean>() {
        @Override
        public UploadAvatarBean createFromParcel(Parcel in) {
            return new UploadAvatarBean(in);
        }

        @Override
        public UploadAvatarBean[] newArray(int size) {
            return new UploadAvatarBean[size];
        }
    };
}
