package com.dradenix.card.mainpage.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dradenix.http.card.NewCardResp

/**
 * The stored cards, one row per city cache key; a new answer replaces the city's row.
 */
@Dao
interface MainPageCardDao {

    @Query("SELECT * FROM NewCardResp WHERE cityID = :cityId")
    fun getData(cityId: Int): LiveData<NewCardResp>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addData(resp: NewCardResp)

    @Query("DELETE FROM NewCardResp WHERE cityID = :cityId")
    fun deleteData(cityId: Int)
}
