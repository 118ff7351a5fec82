package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Gateway command "park" (stand-in): the parks of the data file. */
public class ParkCommand extends Command {

    /**
     * {longitude, latitude, scope (m), limit} -> parkList: the parks within scope, nearest first, as
     * model.ParkInfo reads them (the map and the nearby list): the night fee under its names.
     */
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
            JsonObject info = park.deepCopy();
            rename(info, "nigthIssSingle", "nightIsSingle");
            rename(info, "nigthSingleAmount", "nightSingleAmount");
            parkList.add(info);
        }
        JsonObject answer = ok();
        answer.add("parkList", parkList);
        answer.addProperty("scope", str(post, "scope"));
        return answer;
    }

    /** {longitude, latitude, scope, limit, support} -> parkList like queryParksInMap; support "1": only parks that can charge */
    public JsonObject queryParks(JsonObject post) {
        JsonObject answer = queryParksInMap(post);
        if ("1".equals(str(post, "support"))) {
            JsonArray charging = new JsonArray();
            for (JsonElement e : answer.getAsJsonArray("parkList")) {
                if ("true".equals(str(e.getAsJsonObject(), "canCharge"))) {
                    charging.add(e);
                }
            }
            answer.add("parkList", charging);
        }
        return answer;
    }

    /** {parkName, longitude, latitude} -> parks whose name holds parkName, nearest first */
    public JsonObject queryParksByName(JsonObject post) {
        JsonObject answer = ok();
        answer.add("parks", byName("parks", "parkName", str(post, "parkName"), post));
        return answer;
    }

    /** {parkIds: [..]} -> parks with those ids, in the order asked */
    public JsonObject getHistoryQueryDataByParkIds(JsonObject post) {
        JsonObject answer = ok();
        answer.add("parks", byIds(data, "parks", "parkId", post.getAsJsonArray("parkIds")));
        return answer;
    }

    /** {parkId} -> parkInfo: the park with its fee rules */
    public JsonObject getParkTollInfo(JsonObject post) {
        JsonObject park = found(data.find("parks", "parkId", str(post, "parkId")), "车场不存在");
        JsonObject answer = ok();
        answer.add("parkInfo", park.deepCopy());
        return answer;
    }

    /** The data's field from, when the park has it, under the name to. */
    static void rename(JsonObject park, String from, String to) {
        if (park.has(from)) {
            park.add(to, park.remove(from));
        }
    }

    /** The items of the list whose field holds the key, nearest to the post's point first. */
    JsonArray byName(String list, String field, String key, JsonObject post) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.list(list)) {
            String name = str(e.getAsJsonObject(), field);
            if (key != null && name != null && name.contains(key)) {
                found.add(e.getAsJsonObject());
            }
        }
        if (str(post, "latitude") != null && str(post, "longitude") != null) {
            double lat = Double.parseDouble(str(post, "latitude"));
            double lon = Double.parseDouble(str(post, "longitude"));
            found.sort((a, b) -> Double.compare(distance(a, lat, lon), distance(b, lat, lon)));
        }
        JsonArray answer = new JsonArray();
        for (JsonObject item : found) {
            answer.add(item.deepCopy());
        }
        return answer;
    }

    /** The items of the list whose id field is one of ids, in the order of ids. */
    static JsonArray byIds(GatewayData data, String list, String field, JsonArray ids) {
        JsonArray answer = new JsonArray();
        if (ids != null) {
            for (JsonElement id : ids) {
                JsonObject item = data.find(list, field, id.getAsString());
                if (item != null) {
                    answer.add(item.deepCopy());
                }
            }
        }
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
