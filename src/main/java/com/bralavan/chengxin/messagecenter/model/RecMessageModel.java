/*
 * Empty serializable payload type carried by both CXMessage message classes.
 */
package com.bralavan.chengxin.messagecenter.model;

import java.io.Serializable;

public class RecMessageModel implements Serializable {
}
