/*
 * Part of the AMap search/location stand-in (AMap's search SDK asks AMap's servers, not usable
 * here), not an SDK class: the small list of places in com/amap/api/services/places.txt that input
 * tips, reverse geocoding and the address of a location fix are worked out from.
 */
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalPlaces {

    /** How far a place may lie from a point and still give that point its province, city and district. */
    public static final float REGION_RADIUS = 50000f;

    public static final class Place {
        public final String name;
        public final String street;
        public final String province;
        public final String city;
        public final String district;
        public final double latitude;
        public final double longitude;

        Place(String[] f) {
            name = f[0];
            street = f[1];
            province = f[2];
            city = f[3];
            district = f[4];
            latitude = Double.parseDouble(f[5]);
            longitude = Double.parseDouble(f[6]);
        }

        /** Province, city (when it differs from the province) and district, as AMap writes them. */
        public String region() {
            return province + (city.equals(province) ? "" : city) + district;
        }

        public float distanceTo(double lat, double lng) {
            return AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(lat, lng));
        }
    }

    private static List<Place> places;

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            InputStream in = LocalPlaces.class.getResourceAsStream("/com/amap/api/services/places.txt");
            if (in == null) {
                throw new IllegalStateException("com/amap/api/services/places.txt is not on the class path");
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        list.add(new Place(line.split("\\|")));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** The places within radius metres of the point, nearest first. */
    public static List<Place> near(double lat, double lng, float radius) {
        List<Place> found = new ArrayList<>();
        for (Place p : all()) {
            if (p.distanceTo(lat, lng) <= radius) {
                found.add(p);
            }
        }
        found.sort((a, b) -> Float.compare(a.distanceTo(lat, lng), b.distanceTo(lat, lng)));
        return found;
    }
}
