/*
 * Carries the capture's orientation flag through a Parcel. writeToParcel stores it as one byte,
 * and CREATOR rebuilds it through the protected constructor.
 */
package cy.axiasoft.android.core.cam.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Facts about a live capture handed to the filter screen with the raw image bytes.
 */
public class ImageParameters implements Parcelable {

    public boolean isPortrait;

    public ImageParameters() {
    }

    protected ImageParameters(Parcel in) {
        // The read order must mirror writeToParcel; a new field needs matching changes there, in
        // the constructor and in copy.
        isPortrait = in.readByte() != 0;
    }

    /**
     * Copies field by field, so a field left out here is lost in the copy.
     */
    public ImageParameters copy() {
        ImageParameters copy = new ImageParameters();
        copy.isPortrait = isPortrait;
        return copy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isPortrait ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<ImageParameters> CREATOR = new Creator<ImageParameters>() {
        @Override
        public ImageParameters createFromParcel(Parcel in) {
            return new ImageParameters(in);
        }

        @Override
        public ImageParameters[] newArray(int size) {
            return new ImageParameters[size];
        }
    };
}
