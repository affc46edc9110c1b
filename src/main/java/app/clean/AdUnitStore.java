/*
 * Keeps the server's ad units as one JSON array string under a single key of the "ad_units" prefs,
 * and reads that array in full on every call. saveAll appends to what is stored, so replacing the
 * set takes clear first. getUnits filters the array by position and keeps the stored order. The
 * public methods lock the one shared instance, so saveAll's read-then-write is not interleaved
 * with another call through this class.
 */
package app.clean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad units the server sent, kept across restarts as one JSON array in prefs, in the order
 * they were saved.
 */
public class AdUnitStore {
    private static final String UNITS_KEY = "units";
    private static AdUnitStore instance;
    private final Prefs prefs = new Prefs("ad_units");

    public static synchronized AdUnitStore getInstance() {
        if (instance == null) {
            instance = new AdUnitStore();
        }
        return instance;
    }

    private JSONArray readAll() {
        try {
            // A missing key reads as "[]", so an empty or cleared store gives no units; text that
            // does not parse falls to the catch and reads as empty too.
            return new JSONArray(prefs.getString(UNITS_KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public synchronized List<AdUnit> getUnits(int position) {
        List<AdUnit> units = new ArrayList<>();
        JSONArray all = readAll();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.optJSONObject(i);
            // optInt gives 0 for a missing or non-numeric field, so an entry with no "position" is
            // returned for position 0; priority is copied but does not affect the order.
            if (item == null || item.optInt("position") != position) {
                continue;
            }
            AdUnit unit = new AdUnit(position, item.optInt("platform"), item.optInt("format"));
            unit.priority = item.optInt("priority");
            // JSONObject.put with a null value removes the key, so a unit saved with a null adId
            // has no "adId" and comes back as null, not as an empty string.
            unit.adId = item.has("adId") ? item.optString("adId") : null;
            units.add(unit);
        }
        return units;
    }

    public synchronized void clear() {
        prefs.putString(UNITS_KEY, null);
    }

    /**
     * Adds the units after those already stored.
     */
    public synchronized void saveAll(List<AdUnit> units) {
        JSONArray all = readAll();
        try {
            for (AdUnit unit : units) {
                JSONObject item = new JSONObject();
                item.put("position", unit.position);
                item.put("platform", unit.platform);
                item.put("format", unit.format);
                item.put("priority", unit.priority);
                item.put("adId", unit.adId);
                all.put(item);
            }
        } catch (JSONException e) {
            // A JSON error ends the method before the write below, so none of this batch is
            // stored.
            return;
        }
        prefs.putString(UNITS_KEY, all.toString());
    }
}
