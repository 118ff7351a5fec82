/*
 * Stand-in for the AMap search SDK's GeocodeResult (search SDK not usable here). Forward
 * geocoding is not replaced; the type exists for OnGeocodeSearchListener's second method.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
