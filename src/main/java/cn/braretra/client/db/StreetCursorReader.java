/*
 * Turns street-table cursor rows into Banner objects in two steps: bindColumnIndexes resolves
 * column positions from a cursor, and readStreet then reads the current row using them. The
 * positions live in static fields shared by every caller, so each cursor must be bound before it
 * is read.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.Banner;

class StreetCursorReader {
    /**
     * Each index is -1 when the bound cursor lacks that column.
     */
    private static int autoidIndex;
    private static int streetIndex;
    private static int cityIndex;
    private static int stateIndex;
    private static int zipcodeIndex;
    private static int latIndex;
    private static int lonIndex;

    public static void bindColumnIndexes(Cursor c) {
        autoidIndex = c.getColumnIndex("autoid");
        streetIndex = c.getColumnIndex("street");
        cityIndex = c.getColumnIndex("city");
        stateIndex = c.getColumnIndex("state");
        zipcodeIndex = c.getColumnIndex("zipcode");
        latIndex = c.getColumnIndex("lat");
        lonIndex = c.getColumnIndex("lon");
    }

    /**
     * Reads only the current row and never moves the cursor. The column-to-field pairing mirrors
     * insertStreets, so values round-trip unchanged.
     */
    public static Banner readStreet(Cursor c) {
        Banner street = new Banner();
        street.setRank(c.getInt(autoidIndex));
        street.setSubtitle(c.getString(cityIndex));
        street.setCaption(c.getString(stateIndex));
        street.setTitle(c.getString(streetIndex));
        street.setDescription(c.getString(zipcodeIndex));
        street.setFootnote(c.getString(latIndex));
        street.setTagline(c.getString(lonIndex));
        return street;
    }
}
