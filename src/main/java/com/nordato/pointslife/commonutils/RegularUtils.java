package com.nordato.pointslife.commonutils;

import java.util.regex.Pattern;

/**
 * Checks and masks for phone numbers, e-mail addresses and bank cards.
 */
public class RegularUtils {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern CARD = Pattern.compile("^\\d{13,19}$");

    /**
     * An 11-digit number starting with 1.
     */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * An 11-digit mobile number: 1, then 3 to 9, then 9 digits.
     */
    public static boolean checkMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 13 to 19 digits whose last digit is the Luhn check digit of the rest.
     */
    public static boolean checkBankCard(String cardNumber) {
        if (cardNumber == null || !CARD.matcher(cardNumber).matches()) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        for (int i = cardNumber.length() - 1; i >= 0; i--) {
            int digit = cardNumber.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    /**
     * Keeps the first and last 4 characters of a card number and stars the rest:
     * "6222021234567890123" → "6222***********0123". Shorter numbers come back as they are.
     */
    public static String bankCardReplaceWithStar(String cardNumber) {
        if (cardNumber == null || cardNumber.length() <= 8) {
            return cardNumber;
        }
        return cardNumber.substring(0, 4) + stars(cardNumber.length() - 8)
                + cardNumber.substring(cardNumber.length() - 4);
    }

    /**
     * Stars the middle 4 digits of an 11-digit phone number: "13812345678" → "138****5678". Other
     * values come back as they are.
     */
    public static String changePhoneNum(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Stars the name part of an e-mail address after its first character:
     * "alice@example.com" → "a****@example.com". Values without a name part come back as they are.
     */
    public static String changeEmailNum(String email) {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        return email.substring(0, 1) + stars(Math.max(at - 1, 1)) + email.substring(at);
    }

    /**
     * Whether the text holds an emoji (a character outside the Basic Multilingual Plane, or one of
     * the BMP's symbol and pictograph blocks).
     */
    public static boolean isEmojiExist(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (cp > 0xFFFF
                    || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0x2B00 && cp <= 0x2BFF)
                    || cp == 0xFE0F || cp == 0x200D || cp == 0x20E3) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static String stars(int count) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
