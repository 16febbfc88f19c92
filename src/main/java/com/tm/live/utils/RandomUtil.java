package com.tm.live.utils;

import java.util.Random;

/**
 * @ClassName RandomUtil
 */
public class RandomUtil {
    private static Random sRandom = new Random();

    /**
     * 获取一个指定范围随机数
     *
     * @param min 最小值
     * @param max 最大值
     * @return 随机数
     */
    public static int getRandom(int min, int max) {
        if (max < min) throw new RuntimeException("随机数范围不对");
        // Both ends inclusive: getRandom(3, 5) calls nextInt(3) for 0..2, then shifts to 3..5.
        return sRandom.nextInt(max - min + 1) + min;
    }
}
