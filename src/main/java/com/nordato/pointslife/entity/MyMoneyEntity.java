/*
 * Groups a user's money figures as strings: balance, amount, in-progress order and withdrawal
 * amounts, total, and withdrawn. It also holds an integer status. Nothing is added, converted or
 * checked here.
 */
package com.nordato.pointslife.entity;

public class MyMoneyEntity {
	private String balance_money;
	private String money;
	private String order_ing_money;
	/**
	 * status is a primitive int, so it reads as 0 when never set, never null.
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getBalance_money() {
		return balance_money;
	}

	public void setBalance_money(String balance_money) {
		this.balance_money = balance_money;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrder_ing_money() {
		return order_ing_money;
	}

	public void setOrder_ing_money(String order_ing_money) {
		this.order_ing_money = order_ing_money;
	}

	public String getTotal_money() {
		return total_money;
	}

	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}

	public String getWithdraw_ing_money() {
		return withdraw_ing_money;
	}

	public void setWithdraw_ing_money(String withdraw_ing_money) {
		this.withdraw_ing_money = withdraw_ing_money;
	}

	public String getWithdraw_money() {
		return withdraw_money;
	}

	public void setWithdraw_money(String withdraw_money) {
		this.withdraw_money = withdraw_money;
	}

	/**
	 * These fields are declared after the accessors, which is legal in Java because declaration
	 * order inside a class does not matter. The amounts keep whatever text was stored, so any
	 * arithmetic needs a parse first, for example with BigDecimal.
	 */
	private String total_money;
	private String withdraw_ing_money;
	private String withdraw_money;
}
