// Stand-in for IronSource's SDK (com.ironsource.mediationsdk.model): the placement a reward comes from.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final int placementId;
    private final String placementName;

    public Placement(int placementId, String placementName) {
        this.placementId = placementId;
        this.placementName = placementName;
    }

    public int getPlacementId() {
        return placementId;
    }

    @Override
    public String toString() {
        return "Placement(" + placementId + ", " + placementName + ")";
    }
}
