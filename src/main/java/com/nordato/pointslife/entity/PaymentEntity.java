package com.nordato.pointslife.entity;

/**
 * Reply of UserAccountExt save_payment {status, mesage} and get_payment {status, data{account, name}}.
 */
public class PaymentEntity {
    private int status;
    private String mesage;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMesage() {
        return mesage;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The user's withdrawal account.
     */
    public static class DataBean {
        private String account;
        private String name;

        public String getAccount() {
            return account;
        }

        public String getName() {
            return name;
        }
    }
}
