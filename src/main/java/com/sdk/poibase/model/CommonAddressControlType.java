/*
 * A two-state switch with no default of its own.
 */
package com.sdk.poibase.model;

/**
 * Whether the address pages show the home/company (common address) row.
 */
public enum CommonAddressControlType {
    SHOW_COMMON_ADDRESS_VIEW,
    HIDE_COMMON_ADDRESS_VIEW
}
