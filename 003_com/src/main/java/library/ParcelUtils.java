/*
 * Writes a Parcelable into a new Parcel rewound to position zero for reading; null input yields
 * null.
 */
package library;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {
  public static Parcel marshall(Parcelable parcelable) {
    if (parcelable == null) {
      return null;
    } else {
      Parcel parcel = Parcel.obtain();
      parcelable.writeToParcel(parcel, 0);
      parcel.setDataPosition(0);
      return parcel;
    }
  }
}
