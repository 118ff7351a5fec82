/*
 * Describes a device by manufacturer, model, build id and release, either read from
 * android.os.Build by readCurrent or passed in directly. matchScore ranks how closely another
 * description matches, and toString gives the semicolon-joined form that it logs.
 */
package app.device;

import android.os.Build;

import logging.Logger;

public class DeviceInfo {
    String release;
    String buildId;
    String model;
    String manufacturer;

    public DeviceInfo(String release, String buildId, String model, String manufacturer){
        this.release = release;
        this.buildId = buildId;
        this.model = model;
        this.manufacturer = manufacturer;
    }

    public static DeviceInfo readCurrent() {
        String release = Build.VERSION.RELEASE;
        String buildId = Build.ID;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return new DeviceInfo(release, buildId, model, manufacturer);
    }

    public String getBuildId() {
        return buildId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getRelease() {
        return release;
    }

    /**
     * Scores are cumulative, and each level counts only if every earlier one matched, in the order
     * manufacturer (case-insensitive), model, build id, release. Example: the same manufacturer
     * and model with another build id gives 2, even if the releases match. A different
     * manufacturer gives 0.
     */
    public int matchScore(DeviceInfo other){
        int score = 0;
        if (manufacturer.equalsIgnoreCase(other.manufacturer)){
            score = 1;
            if(model.equals(other.model)){
                score = 2;
                if(buildId.equals(other.buildId)){
                    score = 3;
                    if(release.equals(other.release)){
                        score = 4;
                    }
                }
            }
        }
        Logger.debug("AndroidModel", "Score is %s for %s compared to %s", score,  toString(), other);
        return score;
    }


    @Override
    public String toString(){
        return manufacturer + ";" + model + ";" + buildId + ";" + release;
    }
}
