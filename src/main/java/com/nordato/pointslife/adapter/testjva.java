/*
 * Masks a digit string so only its last four characters stay visible, and main times one call on a
 * sample.
 */
package com.nordato.pointslife.adapter;

public class testjva {
    public static void main(String[] args){
        try {

            String bkString = "7211262102003135455555555444444444444444444444457181";

            long time1 = System.currentTimeMillis();
            System.out.println(time1);
            String xString = bankCardReplaceWithStar(bkString);

            long time = System.currentTimeMillis();

            System.out.println("时间："+(time-time1)+":"+xString);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Matches each digit that has at least four more digits after it.
     */
    public static final String CHANGE_BANKCARD = "(?<=\\d{0})\\d(?=\\d{4})";
    public static String bankCardReplaceWithStar(String bankCard) {
        String xString = null;
        if(bankCard!=null&&!bankCard.isEmpty()){
            //先获取需要隐藏数的长度，然后根据长度去拼接
            int starNum = bankCard.length()-4;
            StringBuilder s = new StringBuilder();
            for (int i=0;i<starNum;i++){
                s.append("*");
            }
            // For "12345678", four stars are added, the regex strips "1234", and "****5678"
            // results. Inputs of four characters or fewer come back unchanged, and null or empty
            // input yields null.
            bankCard = bankCard.replaceAll(CHANGE_BANKCARD,"");
            s.append(bankCard);
            xString = s.toString();
        }
        return xString;

    }

}
