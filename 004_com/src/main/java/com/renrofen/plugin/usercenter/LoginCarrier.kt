package com.renrofen.plugin.usercenter

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.renrofen.log.TvLogHelper
import tv.newtv.cboxtv.AppContext

/**
 * The page a user wanted before the login (or account binding) step, carried through that step
 * as the "invoker" extra: the target page class and its extras. invoke opens it the way
 * LoginInterceptor opens its listed targets, straight by class (not through openTarget, whose
 * unlisted targets come back here once the user is logged in and bound).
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
            val intent = Intent(AppContext.application, Class.forName(page))
            if (mBundle != null) {
                intent.putExtras(mBundle)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            AppContext.application.startActivity(intent)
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
