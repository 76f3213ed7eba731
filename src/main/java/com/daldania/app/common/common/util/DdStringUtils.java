/*
 * Static helpers for formatting amounts kept in hundredths or tenths, converting between units,
 * masking digit runs, checking for digit-only strings, abbreviating large counts and generating
 * numeric ids.
 */
package com.daldania.app.common.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DdStringUtils {

	/**
	 * Treats null, and any object whose toString() is "", as empty; whitespace counts as not
	 * empty.
	 */
	public static boolean isEmpty(Object str) {
		return str == null || "".equals(str.toString());
	}

    public static String getFloatTwoMath(Float mFloat) {
        // Divides by 100 and keeps two decimals, e.g. 1234f becomes "12.34". A null Float throws
        // on unboxing.
        return String.format("%.2f", (mFloat/100.0f));
    }

    public static ArrayList<String> getArrayToArrayList(String[] mArr) {
        ArrayList<String> mArrayList = null;
        // A zero-length array returns null, not an empty list.
        if (mArr.length > 0) {
            mArrayList = new ArrayList<String>();
            for (String item : mArr) {
                mArrayList.add(item);
            }
        }
        return mArrayList;
    }

    public static String getTwoMath(Long amount) {
        if (amount == null) {
            return "0.00";
        } else {
            // For example, 150 becomes "1.50".
            return String.format("%.2f", (amount/100.0d));
        }
    }

    public static String getFormatTwoMath(Long amount) {
        if (amount == null) {
            return "0.00";
        } else {
            // No scaling is applied: 150 becomes "150.00".
            return String.format("%.2f", (amount/1.0d));
        }
    }

    public static String getCoinToDbCnum(Long mCnum) {
        BigDecimal b ;
        // Divides by 10, truncates to one decimal, and drops ".0" on whole values: 25 gives "2.5",
        // 30 gives "3".
        double val = mCnum / 10.0d;
        b = BigDecimal.valueOf(val);
        double f = b.setScale(1, RoundingMode.DOWN).doubleValue();
        if ((Math.round(f)-f) == 0.0D) {
            return String.valueOf((long) f);
        } else {
            return String.valueOf(f);
        }
    }

    public static Long getCnumToDbMnFen(Float mCnum) {
        // Going through toString() avoids the float's binary error. Shifting the decimal point one
        // place then truncating turns 1.25f into 12.5 and then 12.
        BigDecimal b = new BigDecimal(mCnum.toString()).movePointRight(1);
        double f = b.setScale(0, RoundingMode.DOWN).doubleValue();
        return (long)f;
    }

    public static String getCoinToCnum(Long amount) {
        // (amount/100)*10 equals amount/10, so 1234 gives "123.40".
        return String.format("%.2f", ((amount/100.0f)*10));
    }

    public static String getCoinToIntegerCnum(Long amount) {
        return String.format("%.0f", ((amount/100.0f)*10));
    }

    public static String getCnumToMnYuan(Long mCnum) {
        return String.format("%.2f", (mCnum/10.0f));
    }

    public static Long getCnumToMnFen(Long mCnum) {
        // Multiplies by 10 with half-up rounding, so 5 gives 50.
        BigDecimal b = new BigDecimal((mCnum/10.0f)*100);
        double f = b.setScale(0, RoundingMode.HALF_UP).doubleValue();
        return (long)f;
    }

    public static Long getMnYuanToFen(String mMnyuan){
        // A string that is not a number throws NumberFormatException; "1.5" gives 150.
        Float mf = Float.valueOf(mMnyuan);
        BigDecimal b = new BigDecimal(mf*100);
        double f = b.setScale(0, RoundingMode.HALF_UP).doubleValue();
        return (long)f;
    }


    public static String maskTel(String inputTel) {
        // In each run of 11 digits, keeps the first three and last four and stars the middle four.
        return inputTel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
    public static String maskCidNo(String inputCidNo) {
        // In each run of 19 digits, keeps the first four and last four and stars the middle
        // eleven.
        return inputCidNo.replaceAll("(\\d{4})\\d{11}(\\d{4})", "$1***********$2");
    }

    public static boolean isNumeric(String str){
        // "*" also matches "", so an empty string counts as numeric. Signs and a decimal point do
        // not match.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    public static String formatNum(Long mNum){

        if (mNum == null){
            return "0";
        }

        String outNum = mNum+"";

        if(mNum >= 10000){
            // 12000=1.2W，1.01万=1.0W
            DecimalFormat df = new DecimalFormat();
            //保留几位小数
            df.setMaximumFractionDigits(1);
            //设置分组间隔
            df.setGroupingSize(0);
            //设置进制方式floor(向下)
            df.setRoundingMode(RoundingMode.FLOOR);
            outNum = df.format(mNum / 10000.0);

            // DecimalFormat omits ".0" for whole results, e.g. 10000 formats as "1", so ".0" is
            // appended to give "1.0W".
            if (outNum.contains(".") == false){
                outNum = outNum + ".0";
            }
            outNum = outNum + "W";
        }

        return outNum;
    }

    public static long genItemId() {
        String mCurrentTimeMillis = System.currentTimeMillis() + "";
        // nextInt(99) yields 0 to 98, zero-padded to two digits. Appended to the current
        // milliseconds, the digit string still fits in a long.
        String mRandom =  String.format("%02d", new Random().nextInt(99));
        mCurrentTimeMillis += mRandom;

        return new Long(mCurrentTimeMillis);
    }
}
