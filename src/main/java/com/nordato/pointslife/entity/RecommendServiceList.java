/*
 * Declares an empty class with no fields or methods, so it carries no data.
 */
package com.nordato.pointslife.entity;

public class RecommendServiceList {
}
