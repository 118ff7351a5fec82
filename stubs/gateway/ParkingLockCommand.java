package gateway;

import com.google.gson.JsonObject;

/**
 * Gateway command "parkingLock" (stand-in): a park's parking locks are devices driven from the
 * lock page the park names ("parkingLockUrl" in the data); the app only asks for that page.
 */
public class ParkingLockCommand extends Command {

    /** {userId, topic, parkId, carNum, parkInfoId} -> url of the park's lock page, none without locks. */
    public JsonObject getParkingLockUrl(JsonObject post) {
        user(post);
        JsonObject park = data.find("parks", "parkId", str(post, "parkId"));
        JsonObject answer = ok();
        if (park != null && park.has("parkingLockUrl")) {
            answer.addProperty("url", str(park, "parkingLockUrl"));
        }
        return answer;
    }
}
