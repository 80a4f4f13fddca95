/*
 * Holds the withdrawal-page status that WithDrawalStatusRequest fills by letting Gson map the
 * reply's data field by field onto these snake_case names, so renaming a field stops that key from
 * being read. It carries only integers plus one remark string, with plain getters and setters and
 * no checks.
 */
package com.nordato.pointslife.android.withdrawal.Bean;

public class WithdrawStatusBean {
        /**
         * Gson leaves this at 0 when the JSON lacks the key, and the same holds for every int
         * field here.
         */
        private int withdraw_user_rate;

        public int getWithdraw_user_rate() {
            return withdraw_user_rate;
        }

        public void setWithdraw_user_rate(int withdraw_user_rate) {
            this.withdraw_user_rate = withdraw_user_rate;
        }

        public String getWithdraw_remark() {
            return withdraw_remark;
        }

        public void setWithdraw_remark(String withdraw_remark) {
            this.withdraw_remark = withdraw_remark;
        }

        /**
         * Declared after its accessors; it stays null when the JSON has no such key.
         */
        private String withdraw_remark;
        private int withdraw_count;
        private int withdraw_money;
        private int withdraw_max_count;
        private int withdraw_max_money;
        private int withdraw_amount_limit;

        public int getWithdraw_count() {
            return withdraw_count;
        }

        public void setWithdraw_count(int withdraw_count) {
            this.withdraw_count = withdraw_count;
        }

        public int getWithdraw_money() {
            return withdraw_money;
        }

        public void setWithdraw_money(int withdraw_money) {
            this.withdraw_money = withdraw_money;
        }

        public int getWithdraw_max_count() {
            return withdraw_max_count;
        }

        public void setWithdraw_max_count(int withdraw_max_count) {
            this.withdraw_max_count = withdraw_max_count;
        }

        public int getWithdraw_max_money() {
            return withdraw_max_money;
        }

        public void setWithdraw_max_money(int withdraw_max_money) {
            this.withdraw_max_money = withdraw_max_money;
        }

        public int getWithdraw_amount_limit() {
            return withdraw_amount_limit;
        }

        public void setWithdraw_amount_limit(int withdraw_amount_limit) {
            this.withdraw_amount_limit = withdraw_amount_limit;
        }
}
