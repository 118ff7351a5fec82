package gateway;

import com.google.gson.JsonObject;

/** Gateway command "carOperation" (stand-in): the logged-in user's cars. */
public class CarOperationCommand extends Command {

    /** {userId, topic} -> carLimit, carList */
    public JsonObject getCarList(JsonObject post) {
        JsonObject user = loggedIn(post);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject answer = ok();
        answer.addProperty("carLimit", carLimit(user));
        answer.add("carList", user.getAsJsonArray("cars").deepCopy());
        return answer;
    }
}
