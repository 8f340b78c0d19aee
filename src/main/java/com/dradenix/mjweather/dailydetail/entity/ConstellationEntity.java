package com.dradenix.mjweather.dailydetail.entity;

/**
 * The star sign the user chose for the daily detail (kept as JSON in DailyDetailPrefer).
 */
public class ConstellationEntity {
    public int id;
    public String name;
}
