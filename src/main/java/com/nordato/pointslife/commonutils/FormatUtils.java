/*
 * Turns byte counts and decimal numbers into display strings. File sizes get a binary unit (GB,
 * MB, KB or B), and the digits past two decimal places are cut off rather than rounded. Doubles
 * are shown with at most two fraction digits.
 */
package com.nordato.pointslife.commonutils;

import java.text.DecimalFormat;

/**
 * 格式化工具类<br>
 *
 */
public class FormatUtils {
    private final static String TAG = FormatUtils.class.getSimpleName();

    /**
     * 格式化文件大小方法
     *
     * @param FileS 文件大小
     * @return 返回格式化的字符串
     */
    public static String formatFileSize(long FileS) {
        String fileSize = null;
        // The thresholds are powers of 1024. For example, 1536 bytes divides to the float 1.5,
        // whose text "1.5" has its point at index 1. Appending "000" gives "1.5000", so the cut at
        // index 4 always has characters to keep and yields "1.50KB"; 1.999 would become "1.99".
        if (FileS >= 1024 * 1024 * 1024) {
            int index = String.valueOf(FileS / (1024f * 1024f * 1024f)).indexOf(".");
            fileSize = ((FileS / (1024f * 1024f * 1024f)) + "000").substring(0, index + 3) + "GB";
        } else if (FileS >= 1024 * 1024) {
            int index = String.valueOf(FileS / (1024f * 1024f)).indexOf(".");
            fileSize = ((FileS / (1024f * 1024f)) + "000").substring(0, index + 3) + "MB";
        } else if (FileS >= 1024) {
            int index = String.valueOf(FileS / (1024f)).indexOf(".");
            fileSize = ((FileS / (1024f)) + "000").substring(0, index + 3) + "KB";
        } else if (FileS < 1024) {
            // Negative sizes also land here, because they are below 1024.
            fileSize = Long.toString(FileS) + "B";
        }
        return fileSize;
    }

    /**
     * 格式化double类型的数据
     * @param num double类型的数
     * @return
     */
    public static String formatDouble(Double num){
        String result = "";
        // num is unboxed for this comparison, so a null argument throws NullPointerException.
        if(num ==0){
            result = "0";
        }else{
            // "#.##" rounds to at most two fraction digits and drops trailing zeros, using the
            // default locale's symbols; for example, 3.456 gives "3.46" and 2.50 gives "2.5".
            DecimalFormat df = new DecimalFormat("#.##");
            result =df.format(num);
        }
        return result;
    }

    /**
     * 格式化double类型的数据
     * @param projectionPrice double类型的数据的字符串格式
     * @return
     */
    public static String formatDouble(String projectionPrice){
        String result = "";
        // A string that cannot be parsed is logged and gives the empty string instead of an
        // exception.
        try {
            double history =Double.parseDouble(projectionPrice);
            DecimalFormat df = new DecimalFormat("#.##");
            result =df.format(history);
        } catch (NumberFormatException e) {
            Logger.e(TAG, "", e);
        }
        return result;
    }

}
