package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Gateway command "ownerCarService" (stand-in): the owner services of the data file. */
public class OwnerCarServiceCommand extends Command {

    /** {platform} -> ownerCarServices of that platform, in their sort order */
    public JsonObject getValidInfo(JsonObject post) {
        JsonArray services = new JsonArray();
        for (JsonElement e : data.list("ownerCarServices")) {
            if (String.valueOf(str(e.getAsJsonObject(), "platform")).equals(str(post, "platform"))) {
                services.add(e.deepCopy());
            }
        }
        JsonObject answer = ok();
        answer.add("ownerCarServices", services);
        return answer;
    }
}
