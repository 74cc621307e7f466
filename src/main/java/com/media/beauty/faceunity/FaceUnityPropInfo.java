/*
 * Carries a face prop's file path and mode, the payload posted to apply or clear a face prop. Both
 * constructors store only path and mode, and equality and hash code depend on path alone, so two
 * instances with the same path match whatever their mode.
 */
package com.media.beauty.faceunity;

import java.util.Objects;

public class FaceUnityPropInfo {
    private String path;
    private int mode;

    public FaceUnityPropInfo(String name, String path, int type, int mode) {
        this.path = path;
        this.mode = mode;
    }

    public FaceUnityPropInfo(String name, String key, String path, int type, int mode) {
        this.path = path;
        this.mode = mode;
    }

    public String getPath() {
        return path;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (obj == null || FaceUnityPropInfo.class != obj.getClass()){
            return false;
        }

        FaceUnityPropInfo propInfo = (FaceUnityPropInfo) obj;
        return Objects.equals(path, propInfo.path);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which agrees with Objects.equals treating two null paths as
        // equal.
        return path != null ? path.hashCode() : 0;
    }
}
