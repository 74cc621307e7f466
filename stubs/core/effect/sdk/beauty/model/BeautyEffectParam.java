/*
 * Stand-in for the beauty-effect parameter of the maker's effect SDK (not served): one value
 * (0 to 1) for one effect key of a resource group, as the beauty panel sends it to the camera
 * view.
 */
package core.effect.sdk.beauty.model;

public class BeautyEffectParam {
    private final String resourceGroup;
    private final String effectKey;
    private final double value;

    public BeautyEffectParam(String resourceGroup, String effectKey, double value) {
        this.resourceGroup = resourceGroup;
        this.effectKey = effectKey;
        this.value = value;
    }

    public String getResourceGroup() {
        return resourceGroup;
    }

    public String getEffectKey() {
        return effectKey;
    }

    public double getValue() {
        return value;
    }
}
