/*
 * Static random helpers: letter-and-digit strings, a two-decimal float within a range, and
 * integers within an inclusive range.
 */
package com.daldania.app.common.common.util;

import java.math.BigDecimal;
import java.util.Random;

public class RandomUtil {

    /**
     * 生成指定位数的 字母 数字组合
     * @return
     */
    public static String getCharAndNumr(int len){
        String val = "";
        Random random = new Random();
        for (int i = 0 ; i< len ; i++) {
            // 输出字母还是数字
            String charOrNum = (random.nextInt(2)%2==0)?"char":"num";
            // 字符串
            if( "char".equalsIgnoreCase( charOrNum ) ) {
                int temp = random.nextInt(2)%2==0 ? 65:97;
                val += String.valueOf( (char)(random.nextInt(26) + temp));
            }
            // 数字
            else if( "num".equalsIgnoreCase( charOrNum ) ) {
                val += String.valueOf( random.nextInt(10) );
            }
        }
        return val;
    }

    /**
     * flot随机
     * @return
     */
    public static float getflotVal(float min , float max){
        // Math.random() is in [0,1), so the result runs from max down to just above min. For
        // example, min=1, max=2, r=0.25 gives 1.75. It is then rounded half-up to two decimals.
        double ran = Math.random()*(min-max)+max;
        BigDecimal b = new BigDecimal(ran);
        return Float.parseFloat(b.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * 生产随机数 Long
     * @param max
     * @return
     */
    public static Long getLongRandomByInt(int min, int max){
        Random rand = new Random();
        // Draws below the range size and adds min, e.g. 5..10 draws 0..5,
        // plus 5.
        int randNum = rand.nextInt(max-min+1) + min;
        return Long.valueOf(randNum + "");
    }

    public static int getLongRandom(int min, int max){
        Random rand = new Random();
        // Both ends are inclusive. If max is below min, the bound passed to nextInt is not
        // positive and nextInt throws IllegalArgumentException.
        int randNum = rand.nextInt(max-min+1) + min;
        return randNum;
    }

}
