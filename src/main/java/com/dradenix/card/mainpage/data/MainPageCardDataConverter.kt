/*
 * Converts a response's card list to and from one byte array so Room can keep it in a single
 * column, using an Android Parcel as the format: an int count, then the typed list. Both
 * directions turn null into null, and the read order must match the write order.
 */
package com.dradenix.card.mainpage.data

import android.os.Parcel
import androidx.room.TypeConverter
import com.dradenix.http.card.NewCardRespCards

class MainPageCardDataConverter {

    @TypeConverter
    fun bytes2DataList(bytes: ByteArray?): List<NewCardRespCards>? {
        return if (bytes == null) {
            null
        } else {
            val parcel = Parcel.obtain()
            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the data position at the end of the bytes, so it is reset before
            // anything is read.
            parcel.setDataPosition(0)
            val list = parcel.readInt()
                    .let {
                        ArrayList<NewCardRespCards>(it)
                            .also { list ->
                                parcel.readTypedList<NewCardRespCards?>(list, NewCardRespCards.CREATOR)
                            }
                    }
            parcel.recycle()
            return list
        }
    }

    @TypeConverter
    fun dataList2Bytes(data: List<NewCardRespCards>?): ByteArray? {
        return if (data == null) {
            null
        } else {
            val parcel = Parcel.obtain()
            parcel.writeInt(data.size)
            parcel.writeTypedList(data)
            val marshall = parcel.marshall()
            parcel.recycle()
            return marshall
        }
    }
}
