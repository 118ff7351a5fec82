package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Gateway command "carOperation" (stand-in): the logged-in user's cars (add, list, edit, delete),
 * their verification against the vehicle registry of the data file ("vehicles": plate, engine
 * number, VIN, violations), licence pictures for manual checks, and the violation query.
 */
public class CarOperationCommand extends Command {

    /** 省份简称 + 发牌机关字母 + 5 位（新能源 6 位）字母或数字，末位可为汉字（如“挂”“学”）。 */
    static final Pattern PLATE = Pattern.compile("^\\p{IsHan}[A-Z][A-Z0-9]{4,5}[A-Z0-9\\p{IsHan}]$");

    /** {userId, topic} -> carLimit, carList */
    public JsonObject getCarList(JsonObject post) {
        JsonObject user = user(post);
        JsonObject answer = ok();
        answer.addProperty("carLimit", carLimit(user));
        answer.add("carList", user.getAsJsonArray("cars").deepCopy());
        return answer;
    }

    /** {userId, topic} -> carLimit, carList (the car management screens) */
    public JsonObject getBindedCarList(JsonObject post) {
        return getCarList(post);
    }

    /** {userId, topic, carNum, carNumColor, carType, carBrand, carColor, isOnline} -> cmUserAndCar, carList */
    public synchronized JsonObject addCarInfo(JsonObject post) {
        JsonObject user = user(post);
        String carNum = str(post, "carNum");
        JsonObject refused = checkPlate(carNum, null);
        if (refused != null) {
            return refused;
        }
        JsonArray cars = user.getAsJsonArray("cars");
        if (cars.size() >= Integer.parseInt(carLimit(user))) {
            JsonObject answer = fail("最多可绑定" + carLimit(user) + "辆车");
            answer.addProperty("subCode", "1");
            return answer;
        }
        JsonObject car = new JsonObject();
        String id = data.newId();
        car.addProperty("carId", id);
        car.addProperty("ccCarId", id);
        car.addProperty("carNum", carNum);
        car.addProperty("carNumColor", orElse(str(post, "carNumColor"), "blue"));
        car.addProperty("carType", orElse(str(post, "carType"), "0"));
        // 未选的品牌、颜色记为空串
        car.addProperty("carBrand", orElse(str(post, "carBrand"), ""));
        car.addProperty("carColor", orElse(str(post, "carColor"), ""));
        car.addProperty("isOnline", orElse(str(post, "isOnline"), "1"));
        car.addProperty("checkMotorNum", "0");
        cars.add(car);
        GatewayServer.log("添加车辆 " + carNum + " 用户 " + str(user, "userid"));

        JsonObject answer = withCars(user);
        answer.addProperty("errorMSG", "");
        answer.add("cmUserAndCar", pick(car, "carNum", "ccCarId", "carId"));
        answer.addProperty("creditLine", orElse(str(user, "creditLine"), "0"));
        return answer;
    }

    /** {userId, topic, carNum, carNumColor, carType} -> the same as addCarInfo (plate binding screen) */
    public JsonObject addCar(JsonObject post) {
        return addCarInfo(post);
    }

    /** {userId, topic, carId, carNum, carNumColor, carType, carBrand, carColor, isOnline} -> carList */
    public synchronized JsonObject modifyCarInfo(JsonObject post) {
        JsonObject user = user(post);
        JsonObject car = found(car(user, str(post, "carId")), "车辆不存在");
        String carNum = str(post, "carNum");
        if (carNum != null && !carNum.equals(str(car, "carNum"))) {
            JsonObject refused = checkPlate(carNum, car);
            if (refused != null) {
                return refused;
            }
            car.addProperty("carNum", carNum);
            // 换了车牌，认证作废
            car.addProperty("checkMotorNum", "0");
            car.remove("motorNum");
            car.remove("viNum");
        }
        copy(post, car, "carNumColor", "carType", "carBrand", "carColor", "isOnline");
        JsonObject answer = withCars(user);
        answer.addProperty("carNumCreditLine", "0");
        answer.addProperty("motorNumCreditLine", "0");
        return answer;
    }

    /** {userId, topic, carId, motorNum, viNum} -> verified against the registry: carList, credit lines */
    public synchronized JsonObject carVerify(JsonObject post) {
        JsonObject user = user(post);
        JsonObject car = found(car(user, str(post, "carId")), "车辆不存在");
        String motorNum = str(post, "motorNum");
        String viNum = str(post, "viNum");
        JsonObject vehicle = data.find("vehicles", "carNum", str(car, "carNum"));
        boolean given = !isEmpty(motorNum) || !isEmpty(viNum);
        if (vehicle == null || !given
                || !isEmpty(motorNum) && !motorNum.equalsIgnoreCase(str(vehicle, "motorNum"))
                || !isEmpty(viNum) && !viNum.equalsIgnoreCase(str(vehicle, "viNum"))) {
            car.addProperty("checkMotorNum", "2");
            return fail("发动机号或车架号与车辆登记信息不符");
        }
        car.addProperty("checkMotorNum", "1");
        car.addProperty("motorNum", str(vehicle, "motorNum"));
        car.addProperty("viNum", str(vehicle, "viNum"));
        JsonObject answer = withCars(user);
        answer.addProperty("carNumCreditLine", orElse(str(user, "carNumCreditLine"), "0"));
        answer.addProperty("motorNumCreditLine", orElse(str(user, "motorNumCreditLine"), "0"));
        return answer;
    }

    /** {userId, topic, carId, motorNum, viNum, trafficMb}: the same check as carVerify */
    public JsonObject updateCarMotorNumInfo(JsonObject post) {
        return carVerify(post);
    }

    /** {userId, topic, carId} -> carList */
    public synchronized JsonObject deleteBindedCar(JsonObject post) {
        JsonObject user = user(post);
        String carId = str(post, "carId");
        for (Iterator<JsonElement> it = user.getAsJsonArray("cars").iterator(); it.hasNext(); ) {
            JsonObject car = it.next().getAsJsonObject();
            if (carId != null && carId.equals(str(car, "carId"))) {
                it.remove();
                GatewayServer.log("删除车辆 " + str(car, "carNum"));
                return withCars(user);
            }
        }
        return fail("车辆不存在");
    }

    /** {userId, topic, carId, carNum} -> specCmUserAndCar: the user's car (checkMotorNum "3" while in manual review) */
    public JsonObject getBindCarDetail(JsonObject post) {
        JsonObject user = user(post);
        JsonObject car = found(car(user, str(post, "carId")), "车辆不存在");
        JsonObject detail = car.deepCopy();
        detail.addProperty("cmUserId", str(user, "userid"));
        JsonObject answer = ok();
        answer.add("specCmUserAndCar", detail);
        return answer;
    }

    /** {userId, topic, carId} -> carList (the car list's delete) */
    public JsonObject deleteCar(JsonObject post) {
        return deleteBindedCar(post);
    }

    /** {carId, userId, topic, driveIcenseImg}: the licence picture goes to manual review */
    public synchronized JsonObject saveCarDriveIcense(JsonObject post) {
        JsonObject user = user(post);
        JsonObject car = found(car(user, str(post, "carId")), "车辆不存在");
        String picture = str(post, "driveIcenseImg");
        if (isEmpty(picture)) {
            return fail("请上传行驶证照片");
        }
        car.addProperty("driveIcenseImg", picture);
        // 人工审核中
        car.addProperty("checkMotorNum", "3");
        return ok();
    }

    /** {userId, topic, carNum, motorNum, viNum} -> queryData {hasData, vioCount, lastSearchTime, violationDetails} */
    public JsonObject queryPeccancyByApi(JsonObject post) {
        JsonObject user = user(post);
        JsonObject vehicle = found(data.find("vehicles", "carNum", str(post, "carNum")), "未查询到该车辆的登记信息");
        String motorNum = str(post, "motorNum");
        String viNum = str(post, "viNum");
        if (motorNum == null || !motorNum.equalsIgnoreCase(str(vehicle, "motorNum"))
                || viNum == null || !viNum.equalsIgnoreCase(str(vehicle, "viNum"))) {
            return fail("发动机号或车架号有误，请核对后重新查询");
        }
        JsonArray violations = vehicle.has("violations") ? vehicle.getAsJsonArray("violations") : new JsonArray();
        JsonObject queryData = new JsonObject();
        queryData.addProperty("hasData", violations.size() > 0 ? "true" : "false");
        queryData.addProperty("vioCount", String.valueOf(violations.size()));
        queryData.addProperty("lastSearchTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        queryData.add("violationDetails", violations.deepCopy());
        JsonObject answer = ok();
        answer.add("queryData", queryData);
        return answer;
    }

    /** Refuses a malformed plate, or one already bound (to anyone) other than the car itself. */
    JsonObject checkPlate(String carNum, JsonObject self) {
        if (carNum == null || !PLATE.matcher(carNum).matches()) {
            return fail("车牌号格式不正确");
        }
        for (JsonElement u : data.list("users")) {
            JsonArray cars = u.getAsJsonObject().getAsJsonArray("cars");
            for (JsonElement c : cars == null ? new JsonArray() : cars) {
                if (c != self && carNum.equals(str(c.getAsJsonObject(), "carNum"))) {
                    JsonObject answer = fail("车牌号" + carNum + "已被绑定");
                    answer.addProperty("subCode", "0");
                    return answer;
                }
            }
        }
        return null;
    }

    static JsonObject car(JsonObject user, String carId) {
        for (JsonElement c : user.getAsJsonArray("cars")) {
            if (carId != null && carId.equals(str(c.getAsJsonObject(), "carId"))) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject withCars(JsonObject user) {
        JsonObject answer = ok();
        answer.addProperty("carLimit", carLimit(user));
        answer.add("carList", user.getAsJsonArray("cars").deepCopy());
        return answer;
    }

    static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String field : fields) {
            if (str(from, field) != null) {
                to.addProperty(field, str(from, field));
            }
        }
    }
}
