package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Gateway command "park" (stand-in): the parks of the data file. */
public class ParkCommand extends Command {

    /** {longitude, latitude, scope (m), limit} -> parkList: the parks within scope, nearest first */
    public JsonObject queryParksInMap(JsonObject post) {
        double lon = Double.parseDouble(str(post, "longitude"));
        double lat = Double.parseDouble(str(post, "latitude"));
        double scope = Double.parseDouble(str(post, "scope"));
        int limit = Integer.parseInt(str(post, "limit"));
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : data.list("parks")) {
            JsonObject park = e.getAsJsonObject();
            if (distance(park, lat, lon) <= scope) {
                near.add(park);
            }
        }
        near.sort((a, b) -> Double.compare(distance(a, lat, lon), distance(b, lat, lon)));
        JsonArray parkList = new JsonArray();
        for (JsonObject park : near.subList(0, Math.min(limit, near.size()))) {
            parkList.add(park.deepCopy());
        }
        JsonObject answer = ok();
        answer.add("parkList", parkList);
        answer.addProperty("scope", str(post, "scope"));
        return answer;
    }

    /** Metres between the park (wLatitude, wLongitude) and the point, on a sphere. */
    static double distance(JsonObject park, double lat, double lon) {
        double lat1 = Math.toRadians(Double.parseDouble(str(park, "wLatitude")));
        double lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(lon - Double.parseDouble(str(park, "wLongitude")));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
