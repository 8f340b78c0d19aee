/*
 * ViewModel that gives the UI the card data for an area by passing calls to a
 * MainPageCardRepository created on first use: getCard returns the stored LiveData, and tryRequest
 * starts a refresh.
 */
package com.dradenix.card.mainpage.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.card.NewCardResp

class MainPageCardViewModule(application: Application) : AndroidViewModel(application) {
    private val repositoryLazy = lazy { MainPageCardRepository() }

    fun getCard(info: AreaInfo): LiveData<NewCardResp>? {
        return repository.getCard(info)
    }

    fun tryRequest(info: AreaInfo, force: Boolean) {
        repository.checkRequest(info, force)
    }

    private val repository: MainPageCardRepository
        get() = repositoryLazy.value
}
