/*
 * Declares an empty class with no fields or methods.
 */
package com.nordato.pointslife.t4.service;

public class ServiceConnectionService{
}
