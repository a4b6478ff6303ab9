package pro.nap.ble.core

import android.os.Parcel
import android.os.Parcelable

/**
 * The band's protocol, stored by its code (an unset slot reads 0, the ID115 protocol)
 * and passed through the core service as a Parcelable.
 */
enum class TypProtocol(val code: Int) : Parcelable {
    ID115(0),
    Huawei(1);

    fun isId115() = this == ID115

    fun isHuawei() = this == Huawei

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(code)

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<TypProtocol> {
        fun fromCode(code: Int): TypProtocol = values().firstOrNull { it.code == code } ?: ID115

        override fun createFromParcel(source: Parcel) = fromCode(source.readInt())

        override fun newArray(size: Int) = arrayOfNulls<TypProtocol>(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
