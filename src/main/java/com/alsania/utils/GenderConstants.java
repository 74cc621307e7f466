package com.alsania.utils;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Profile constants: gender codes and their labels, the choices of the profile pickers, and the
 * texts of the exposure share.
 */
public class GenderConstants {

    /** Gender codes as the backend sends them. */
    public static final int MALE = 1;
    public static final int FEMALE = 2;

    public static final String MALE_LABEL = "♂";
    public static final String FEMALE_LABEL = "♀";
    public static final String MALE_SYMBOL = "♂";
    public static final String FEMALE_SYMBOL = "♀";

    /** Location code sent at registration; empty until the app has located the user. */
    public static String location = "";

    /** Page a QQ Zone share links to. */
    public static final String TARGET_URL = "https://share.example/?s=4";

    public static final String SHARE_TITLE = "快来看看我吧";

    /** Share texts; %s is the link. randomIndex picks one of the first four. */
    public static final String[] SHARE_TEMPLATES = {
            "我在这里等你，快来看看我吧 %s",
            "来给我投一票吧！%s",
            "今天的我怎么样？来评价一下 %s",
            "这里有好多有趣的人，一起来玩 %s",
    };

    public static final int TOAST_DURATION = Toast.LENGTH_SHORT;

    public static List<String> getMarryStatusList() {
        return new ArrayList<>(Arrays.asList("单身", "恋爱中", "已婚", "离异", "保密"));
    }

    /** Heights 150 to 200 cm. */
    public static List<String> getStatureList() {
        return range(150, 200, "cm");
    }

    /** Weights 40 to 100 kg. */
    public static List<String> getWeightList() {
        return range(40, 100, "kg");
    }

    public static List<String> getBloodList() {
        return new ArrayList<>(Arrays.asList("A型", "B型", "AB型", "O型", "其他"));
    }

    public static List<String> getMonthlyPayList() {
        return new ArrayList<>(Arrays.asList("2000元以下", "2000-5000元", "5000-10000元",
                "10000-20000元", "20000元以上", "保密"));
    }

    /** Bust 70 to 110 cm. */
    public static List<String> getBustList() {
        return range(70, 110, "cm");
    }

    /** Waist 50 to 90 cm. */
    public static List<String> getWaistList() {
        return range(50, 90, "cm");
    }

    /** Hips 70 to 110 cm. */
    public static List<String> getHipList() {
        return range(70, 110, "cm");
    }

    public static List<String> getCupList() {
        return new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F"));
    }

    private static List<String> range(int from, int to, String unit) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i + unit);
        }
        return list;
    }
}
