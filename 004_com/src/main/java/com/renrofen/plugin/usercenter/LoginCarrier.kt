package com.renrofen.plugin.usercenter

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.renrofen.log.TvLogHelper

/**
 * The page a user wanted before the login (or account binding) step, carried through that step
 * as the "invoker" extra: the target page class and its extras. invoke opens it the way
 * LoginInterceptor opens targets.
 */
class LoginCarrier(val target: String?, val mBundle: Bundle?) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readBundle(LoginCarrier::class.java.classLoader)
    )

    /**
     * An empty target or a target class that is not present opens nothing (logged only).
     */
    fun invoke() {
        val page = target
        if (page.isNullOrEmpty()) {
            TvLogHelper.error(TAG, "invoke without target")
            return
        }
        try {
            LoginInterceptor.openTarget(page, mBundle)
        } catch (e: ClassNotFoundException) {
            TvLogHelper.error(TAG, "target not found: $page")
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(target)
        dest.writeBundle(mBundle)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "LoginCarrier(target=$target)"

    companion object CREATOR : Parcelable.Creator<LoginCarrier> {
        private const val TAG = "LoginCarrier"

        override fun createFromParcel(parcel: Parcel): LoginCarrier = LoginCarrier(parcel)

        override fun newArray(size: Int): Array<LoginCarrier?> = arrayOfNulls(size)
    }
}
