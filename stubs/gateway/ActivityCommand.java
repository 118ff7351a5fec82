package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Gateway command "activity" (stand-in): the adverts of the data file. */
public class ActivityCommand extends Command {

    /** {advertType, parkId or pmParkId} -> adverts of that type (and of that park when one is named) */
    public JsonObject getAdvert(JsonObject post) {
        String type = str(post, "advertType");
        String parkId = str(post, "parkId") != null ? str(post, "parkId") : str(post, "pmParkId");
        JsonArray adverts = new JsonArray();
        for (JsonElement e : data.list("adverts")) {
            JsonObject advert = e.getAsJsonObject();
            if (!String.valueOf(type).equals(str(advert, "advertType"))) {
                continue;
            }
            if (parkId != null && !parkId.isEmpty() && !parkId.equals(str(advert, "pmParkId"))) {
                continue;
            }
            adverts.add(advert.deepCopy());
        }
        JsonObject answer = ok();
        answer.add("adverts", adverts);
        return answer;
    }
}
