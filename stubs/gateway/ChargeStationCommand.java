package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Gateway command "chargeStation" (stand-in): the charging stations of the data file and their guns. */
public class ChargeStationCommand extends Command {

    /** {latitude, longitude, count} -> stations, nearest first, at most count; scope: the km (rounded up) that they cover */
    public JsonObject getAroundStation(JsonObject post) {
        double lat = Double.parseDouble(str(post, "latitude"));
        double lon = Double.parseDouble(str(post, "longitude"));
        int count = Integer.parseInt(str(post, "count"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : data.list("stations")) {
            all.add(e.getAsJsonObject());
        }
        all.sort((a, b) -> Double.compare(ParkCommand.distance(a, lat, lon), ParkCommand.distance(b, lat, lon)));
        JsonArray stations = new JsonArray();
        double farthest = 0;
        for (JsonObject station : all.subList(0, Math.min(count, all.size()))) {
            stations.add(station.deepCopy());
            farthest = ParkCommand.distance(station, lat, lon);
        }
        JsonObject answer = ok();
        answer.add("stations", stations);
        answer.addProperty("scope", String.valueOf((int) Math.ceil(farthest / 1000)));
        return answer;
    }

    /** {name, longitude, latitude} -> stations whose name holds name, nearest first */
    public JsonObject queryStation(JsonObject post) {
        ParkCommand parks = new ParkCommand();
        parks.data = data;
        JsonObject answer = ok();
        answer.add("stations", parks.byName("stations", "stationName", str(post, "name"), post));
        return answer;
    }

    /** {stationIds: [..]} -> stations with those ids, in the order asked */
    public JsonObject getStationByIds(JsonObject post) {
        JsonObject answer = ok();
        answer.add("stations", ParkCommand.byIds(data, "stations", "cpChargestationId", post.getAsJsonArray("stationIds")));
        return answer;
    }

    /** {stationId} -> station with its quick (DC) and slow (AC) gun lists */
    public JsonObject getStationInfoById(JsonObject post) {
        JsonObject station = found(data.find("stations", "cpChargestationId", str(post, "stationId")), "充电站不存在");
        JsonObject answer = ok();
        answer.add("station", station.deepCopy());
        return answer;
    }
}
