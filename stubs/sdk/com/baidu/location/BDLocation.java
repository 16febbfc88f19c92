// Stand-in for Baidu Location SDK (com.baidu.location.BDLocation), not served: one location fix, as reported by
// LocationClient.
package com.baidu.location;

public class BDLocation {
    /** locType of a fix from network sources. */
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String coorType;
    private final String cityCode;
    private final String locationDescribe;

    /**
     * Package-private and without setters, unlike the Baidu SDK's BDLocation, which has a public
     * constructor and setters for these values.
     */
    BDLocation(int locType, double latitude, double longitude, float radius, String coorType, String cityCode,
               String locationDescribe) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.coorType = coorType;
        this.cityCode = cityCode;
        this.locationDescribe = locationDescribe;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
