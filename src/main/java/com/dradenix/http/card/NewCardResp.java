package com.dradenix.http.card;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * The cards of one city's main page, also the row stored per city (main_page_card.db): cityID
 * is the city's cache key, cards are kept as one blob (MainPageCardDataConverter). The result
 * code is not stored.
 */
@Entity(ignoredColumns = "rc")
public class NewCardResp extends MJBaseRespRc {
    @PrimaryKey
    public int cityID;
    public List<NewCardRespCards> cards;
}
