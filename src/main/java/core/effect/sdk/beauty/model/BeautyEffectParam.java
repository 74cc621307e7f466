package core.effect.sdk.beauty.model;

/**
 * One beauty-effect change: the resource group, the effect key and its 0–1 value.
 */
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
