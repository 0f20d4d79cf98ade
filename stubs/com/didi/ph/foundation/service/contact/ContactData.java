package com.didi.ph.foundation.service.contact;

/**
 * Stand-in for the phone foundation service's contact (not served): a name and one number.
 */
public class ContactData {
    public final String name;
    public final String phone;

    public ContactData(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
