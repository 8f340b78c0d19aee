package com.dradenix.mjad.common.db;

/**
 * The unzipped egg and new-background animations.
 */
public class AdMonaDBManager extends AbsZipDBManager {

    @Override
    protected String getTableName() {
        return "AdMona";
    }
}
