// Stand-in for the AWS SDK's region object (com.amazonaws.regions.Region).
package com.amazonaws.regions;

public final class Region {

    private Region() {
    }

    public static Region getRegion(Regions region) {
        return new Region();
    }
}
