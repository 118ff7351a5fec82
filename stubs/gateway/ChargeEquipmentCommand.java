package gateway;

import com.google.gson.JsonObject;

/** Gateway command "chargeEquipment" (stand-in): the charging guns of the data's stations. */
public class ChargeEquipmentCommand extends Command {

    /** {chargeGunCode} -> chargeGunVo (code, kW, type, station, lowest price, carport) */
    public JsonObject getChargeGunDetail(JsonObject post) {
        JsonObject[] gun = ChargeOrders.gun(data, str(post, "chargeGunCode"));
        if (gun == null) {
            return fail("充电枪不存在，请核对枪号");
        }
        JsonObject answer = ok();
        answer.add("chargeGunVo", ChargeOrders.gunVo(gun));
        return answer;
    }
}
